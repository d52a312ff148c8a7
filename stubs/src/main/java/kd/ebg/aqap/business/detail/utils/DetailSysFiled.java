/*
 * Stand-in for the EBG host's DetailSysFiled: system fields kept beside a transaction.
 */
package kd.ebg.aqap.business.detail.utils;

import kd.ebg.aqap.common.model.DetailInfo;

public class DetailSysFiled {
    public static void set(DetailInfo detail, String key, String value) {
        detail.getSysFields().put(key, value);
    }
}
