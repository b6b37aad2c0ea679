package com.edu.nbl.work;

/** Reply of /index/user/resetPassword. */
public class ResetPwdBean extends PhotoBean {
}
