package android.support.shadow.interfaces;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The ad reports: one form post to the report's address (AppHelper's session ids).
 */
public interface ReportApi {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postReport(@Url String url, @FieldMap Map<String, String> params);
}
