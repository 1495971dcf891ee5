/*
 * The ServiceLocator implementation returns a Retrofit Call that has not run; the caller chooses
 * when to execute it.
 */
package android.support.shadow.interfaces;

import java.util.Map;

import retrofit2.Call;

/**
 * The ad reports: one form post to the report's address (AppHelper's report URLs); the answer is
 * not read.
 */
public interface ReportApi {

    Call<String> postReport(String url, Map<String, String> params);
}
