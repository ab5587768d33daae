/*
 * Groups constant keys; its nested interface holds the shared-preferences key string for the read
 * convert type.
 */
package com.fenlerel.rmbook.model.setting;

public interface AppConstance {

    interface SharePreferenceKey {

        String SHARED_READ_CONVERT_TYPE = "shared_read_convert_type";

    }

}
