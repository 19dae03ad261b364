/*
 * Translates a numeric result code from the server, account sign-in or local checks into a message
 * string from the app's resources. Each listed code maps to one fixed string resource. Code 1004
 * is the only case that fills in a format argument, the device model name from MobileCodeManager.
 * Every unlisted code gets the unknown-error string.
 */
package com.sec.everglades.constant;

import android.content.Context;

import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;

public class ErrorMessage {

    /**
     * Strings come from the given Context's resources, so they appear in whatever locale that
     * Resources object is currently configured for.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        String errorString;
        // Created on every call, although only case 1004 reads it.
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        switch (errorCode) {
            // Codes 1101, 1102, 1001 and 1002 select the messages for a missing or invalid
            // parameter, an invalid API and an API time error.
            case 1101:
                errorString = context.getResources().getString(R.string.main_error_result_mandatory_paramter_not_found);
                break;
            case 1102:
                errorString = context.getResources().getString(R.string.main_error_result_invalid_parameter);
                break;
            case 1001:
                errorString = context.getResources().getString(R.string.main_error_result_invalid_api);
                break;
            case 1002:
                errorString = context.getResources().getString(R.string.main_error_result_valid_time_error_for_api);
                break;
            // 2000 and 2001 select the general processing error and the message that the service
            // is not ready for this country.
            case 2000:
                errorString = context.getResources().getString(R.string.main_error_result_process_error);
                break;
            case 2001:
                errorString = context.getResources().getString(R.string.main_error_result_service_not_ready_for_this_country);
                break;
            // -1 through 3 are sign-in results: -1 selects the success message, 0 cancelled, 1
            // failed and 3 network error, while 2 has no case and gets the unknown-error string.
            case -1:
                errorString = context.getResources().getString(R.string.main_error_result_samsungaccount_signin_success);
                break;
            case 0:
                errorString = context.getResources().getString(R.string.main_error_result_samsungaccount_signin_cancelled);
                break;
            case 1:
                errorString = context.getResources().getString(R.string.main_error_result_samsungaccount_signin_failed);
                break;
            case 3:
                errorString = context.getResources().getString(R.string.main_error_result_samsungaccount_signin_networkerror);
                break;
            // 3012 to 3021 concern login tokens, user ids and device registration; 3018 and 3019
            // select the per-user and per-device registration limit messages.
            case 3012:
                errorString = context.getResources().getString(R.string.main_error_result_invalid_token_for_log_in);
                break;
            case 3013:
                errorString = context.getResources().getString(R.string.main_error_result_invalid_user_id);
                break;
            case 3014:
                errorString = context.getResources().getString(
                        R.string.main_error_result_duplicated_id_in_case_of_sign_up_process);
                break;
            case 3015:
                errorString = context.getResources().getString(R.string.main_error_result_canceled_id);
                break;
            case 3018:
                errorString = context
                        .getResources()
                        .getString(
                                R.string.main_error_result_failed_to_register_device_registered_device_count_by_user_maximum_5);
                break;
            case 3019:
                errorString = context
                        .getResources()
                        .getString(
                                R.string.main_error_result_failed_to_register_device_registered_user_count_by_device_maximum_5);
                break;
            case 3021:
                errorString = context.getResources().getString(R.string.main_error_result_already_registered_device_for_user);
                break;
            // 4101 and 4102 select the two device-deletion failure messages.
            case 4101:
                errorString = context
                        .getResources()
                        .getString(
                                R.string.main_error_result_failed_to_delete_device_exist_deleted_device_within_90_days);
                break;
            case 4102:
                errorString = context
                        .getResources()
                        .getString(
                                R.string.main_error_result_failed_to_delete_device_not_exist_device_in_registered_devices_for_user);
                break;
            case 5000:
                errorString = context.getResources().getString(R.string.main_error_result_user_information_not_found);
                break;
            // 7001 to 7006 are voucher errors; 7005 has no case and falls through to the default.
            case 7001:
                errorString = context.getResources().getString(R.string.main_error_result_not_exist_voucher_information);
                break;
            case 7002:
                errorString = context.getResources().getString(R.string.main_error_result_expired_voucher_date);
                break;
            case 7003:
                errorString = context.getResources().getString(R.string.main_error_result_invalid_voucher_code);
                break;
            case 7004:
                errorString = context.getResources().getString(R.string.main_error_result_already_registered_voucher_code);
                break;
            case 7006:
                errorString = context.getResources().getString(R.string.main_error_result_already_using_voucher_code);
                break;
            case 8100:
                errorString = context.getResources().getString(R.string.main_error_result_common_error_on_product_search);
                break;
            // The resource string is treated as a String.format pattern and receives the model
            // name as its single argument.
            case 1004:
                errorString = String.format(
                        context.getResources().getString(R.string.main_error_result_not_support_device_in_store), mobileCodeManager.getModelName());
                break;
            // The six-digit codes 130121 to 130618 select client-side messages: no network,
            // location service off, location check failed, the account guide and the JSON
            // limitation error.
            case 130121:
                errorString = context.getResources().getString(R.string.main_network_not_available);
                break;
            case 130124:
                errorString = context.getResources().getString(R.string.main_error_location_service_off);
                break;
            case 130125:
                errorString = context.getResources().getString(R.string.main_error_location_check_failed);
                break;
            case 130617:
                errorString = context.getResources().getString(R.string.main_samsungaccout_guide_message);
                break;
            case 130618:
                errorString = context.getResources().getString(R.string.main_json_limitation_error);
                break;
            // Any other value, including unlisted codes inside the ranges above such as 3016, gets
            // the unknown-error string, so the method always returns a message.
            default:
                errorString = context.getResources().getString(R.string.main_error_result_unknownerror);
                break;
        }
        return errorString;
    }
}
