/*
 * Stand-in for the SenseTime liveness SDK's error codes (com.sensetime.library.finance.liveness.LivenessCode),
 * which no registry serves: the constants whose names the app's start page compares with.
 */
package com.sensetime.library.finance.liveness;

public enum LivenessCode {
    ERROR_MODEL_FILE_NOT_FOUND,
    ERROR_LICENSE_FILE_NOT_FOUND,
    ERROR_CHECK_CONFIG_FAIL,
    ERROR_CHECK_LICENSE_FAIL,
    ERROR_CHECK_MODEL_FAIL,
    ERROR_LICENSE_EXPIRE,
    ERROR_LICENSE_PACKAGE_NAME_MISMATCH,
    ERROR_WRONG_STATE
}
