package unnamed;

/**
 * Stan sesji urządzenia przedpłaconego (doładowań, opłat rachunków).
 */
public enum SessionState {

    ss_1Initialized,
    ss_2Active,
    ss_3Accepted,
    ss_4Cancelled;
}
