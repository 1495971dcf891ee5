/*
 * ServiceLocator's implementation builds its ReportApi once and returns that same one on every
 * later call.
 */
package android.support.shadow.interfaces;

/**
 * Gives the server interfaces of the ad framework (ServiceLocator).
 */
public interface ApiProvider {

    ReportApi getReportApi();
}
