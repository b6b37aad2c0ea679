/*
 * Unlike most replies, order sits at the top level beside code and msg.
 */
package com.edu.nbl.work;

/** Reply of /index/user/saveaddress. */
public class OrderBean extends PhotoBean {
    private String order;

    public String getOrder() {
        return order;
    }
}
