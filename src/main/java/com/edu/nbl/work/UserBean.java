/*
 * data holds one profile whose fields are all Strings, read by Gson under the same key names; only
 * getters exist. Ids here, such as aprovince_id and school_id, are Strings, while ProvinceBean and
 * the other list replies hold int ids, so matching them needs a conversion.
 */
package com.edu.nbl.work;

/** Reply of /index/user/getUserInfo. */
public class UserBean extends PhotoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String truename;
        private String photo;
        private String mobile;
        private String parent_name;
        private String parent_mobile;
        private String info;
        /**
         * A String even when the reply gives a number; Gson reads either into a String field.
         */
        private String score;
        /**
         * Names for province, city and area, followed by a-prefixed id keys.
         */
        private String province;
        private String city;
        private String area;
        private String aprovince_id;
        private String acity_id;
        private String aarea_id;
        /**
         * A second set: s_-prefixed names, then s-prefixed ids.
         */
        private String s_province;
        private String s_city;
        private String s_area;
        private String sprovince_id;
        private String scity_id;
        private String sarea_id;
        private String school_id;
        private String school_name;
        /**
         * Text here, whereas GradeBean.grade is an int.
         */
        private String grade;
        private String classes;

        public String getTruename() {
            return truename;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getParent_name() {
            return parent_name;
        }

        public String getParent_mobile() {
            return parent_mobile;
        }

        public String getInfo() {
            return info;
        }

        public String getScore() {
            return score;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAprovince_id() {
            return aprovince_id;
        }

        public String getAcity_id() {
            return acity_id;
        }

        public String getAarea_id() {
            return aarea_id;
        }

        public String getS_province() {
            return s_province;
        }

        public String getS_city() {
            return s_city;
        }

        public String getS_area() {
            return s_area;
        }

        public String getSprovince_id() {
            return sprovince_id;
        }

        public String getScity_id() {
            return scity_id;
        }

        public String getSarea_id() {
            return sarea_id;
        }

        public String getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getGrade() {
            return grade;
        }

        public String getClasses() {
            return classes;
        }
    }
}
