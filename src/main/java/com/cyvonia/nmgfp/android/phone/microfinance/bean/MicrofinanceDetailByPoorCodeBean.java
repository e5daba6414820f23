package com.cyvonia.nmgfp.android.phone.microfinance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Loan detail for a single household, split into three buckets. The keys overduelist,
 * thirtydayslist and sixtydayslist are all lower case, unlike MicrofinanceDetailBean.
 * HelpFamilyDetailFragment reads this from a Bundle under "microfinanceDetailByPoorCodeBean". It
 * shows the no-data view only when all three lists are empty.
 */
public class MicrofinanceDetailByPoorCodeBean implements Serializable{

    /**
     * data : {
     * 	"overduelist": [{
     * 		"poorcode": "",
     * 		"showinfo": [{
     * 				"key": "姓名",
     * 				"value": "张三"
     *        },
     * 			{
     * 				"key": "性别",
     * 				"value": "男"
     *        },
     * 			{
     * 				"key": "民族",
     * 				"value": "汉"
     *        },
     * 			{
     * 				"key": "类型2",
     * 				"value": "11111111"
     *        }
     * 		]
     *  }],
     * 	"thirtydayslist": [{
     * 	"poorcode": "",
     * 	"showinfo": [{
     * 		"key": "姓名",
     * 		"value": "张三"
     * 	},
     * 		{
     * 			"key": "性别",
     * 			"value": "男"
     * 		},
     * 		{
     * 			"key": "民族",
     * 			"value": "汉"
     * 		},
     * 		{
     * 			"key": "类型2",
     * 			"value": "11111111"
     *        }
     * 	]
     * }],
     *     "sixtydayslist": [{
     *         "poorcode": "",
     * 		"showinfo": [{
     * 		"key": "姓名",
     * 				"value": "张三"
     *        },
     * 		{
     * 			"key": "性别",
     * 				"value": "男"
     *        },
     * 		{
     * 			"key": "民族",
     * 				"value": "汉"
     *        },
     * 		{
     * 			"key": "类型2",
     * 				"value": "11111111"
     *        }
     * 	]
     * }]
     * }
     */

    private List<InfoBean> overduelist;
    /**
     * Every list is read with size() by the fragment without a null check, so an absent bucket
     * should arrive as an empty list.
     */
    private List<InfoBean> thirtydayslist;
    private List<InfoBean> sixtydayslist;

    public List<InfoBean> getOverduelist() {
        return overduelist;
    }

    public void setOverduelist(List<InfoBean> overduelist) {
        this.overduelist = overduelist;
    }

    public List<InfoBean> getThirtydayslist() {
        return thirtydayslist;
    }

    public void setThirtydayslist(List<InfoBean> thirtydayslist) {
        this.thirtydayslist = thirtydayslist;
    }

    public List<InfoBean> getSixtydayslist() {
        return sixtydayslist;
    }

    public void setSixtydayslist(List<InfoBean> sixtydayslist) {
        this.sixtydayslist = sixtydayslist;
    }

    /**
     * Same shape as MicrofinanceDetailBean.InfoBean, but a separate type, so lists of one cannot
     * be assigned to the other.
     */
    public static class InfoBean {
        private String poorcode;
        private List<ShowInfoBean> showinfo;

        public String getPoorcode() {
            return poorcode;
        }

        public void setPoorcode(String poorcode) {
            this.poorcode = poorcode;
        }

        public List<ShowInfoBean> getShowinfo() {
            return showinfo;
        }

        public void setShowinfo(List<ShowInfoBean> showinfo) {
            this.showinfo = showinfo;
        }

        /**
         * The fragment renders these pairs in list order, one key/value row each.
         */
        public static class ShowInfoBean {
            /**
             * key : 姓名
             * value : 张三
             */

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
