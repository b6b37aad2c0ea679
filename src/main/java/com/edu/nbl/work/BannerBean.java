/*
 * Adds a data array to code and msg; from each element only its image string is kept.
 */
package com.edu.nbl.work;

import java.util.List;

/** Reply of /index/slide/index and /index/slide/afterbody. */
public class BannerBean extends PhotoBean {
    private List<ImageBean> data;

    public List<ImageBean> getData() {
        return data;
    }

    public static class ImageBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
