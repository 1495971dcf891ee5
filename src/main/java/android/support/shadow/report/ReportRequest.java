/*
 * Describes one report to send: the address it goes to, a name, and the text fields posted with
 * it.
 */
package android.support.shadow.report;

import java.util.Map;

/**
 * One ad report: where it goes (report URL), its name and its fields.
 */
public interface ReportRequest {

    String getReportUrl();

    Map<String, String> getParams();

    String getReportName();
}
