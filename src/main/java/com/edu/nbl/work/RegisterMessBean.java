package com.edu.nbl.work;

/** Reply of /index/user/saveInfo. */
public class RegisterMessBean extends PhotoBean {
}
