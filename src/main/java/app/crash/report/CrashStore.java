/*
 * Empty type for crash storage, implemented by the preferences-backed crash store.
 */
package app.crash.report;

public interface CrashStore {
}
