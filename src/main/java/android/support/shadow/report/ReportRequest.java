package android.support.shadow.report;

import java.util.Map;

/**
 * One ad report: where it goes (session id), its name and its fields.
 */
public interface ReportRequest {

    String getSessionId();

    Map<String, String> getParams();

    String getReportName();
}
