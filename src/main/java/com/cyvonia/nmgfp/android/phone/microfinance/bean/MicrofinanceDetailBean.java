/*
 * Serializable holder for the "data" object of a loan-detail response, shaped like the sample JSON
 * in the class comment. It keeps per-category counts as strings, a hasmore paging flag, and a
 * detail list. Each InfoBean in that list pairs a poorcode with an ordered showinfo list of
 * ShowInfoBean key/value pairs, so a screen can print any set of labelled fields without knowing
 * them in advance. Every member is a plain getter/setter pair over its field, and the toString
 * overrides nest, so printing the outer bean also prints each row and pair.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.bean;

import java.io.Serializable;
import java.util.List;

public class MicrofinanceDetailBean implements Serializable{
    /**
      "data":{
                    "overdueloans":"小额贷款逾期的笔数",
                    "repaymentofloans":"小额贷款展期的笔数",
                    "thirtyDays":"贷款逾期30-60天的笔数",
                    "sixtyDays":"贷款逾期60天以上的笔数",
                    "hasmore":false,
                    "detail":[{
                                 "poorcode":"121212",
                                 "showinfo":[
                                             {
                                               "key": "姓名",
                                               "value": "张三"
                                             },
                                             {
                                               "key": "性别",
                                               "value": "男"
                                             },
                                             {
                                               "key": "民族",
                                               "value": "汉"
                                             },
                                             {
                                               "key": "类型2",
                                               "value": "11111111"
                                             }
                                           ]
                            },{
                                 "poorcode":"121212",
                                 "showinfo":[
                                             {
                                               "key": "姓名",
                                               "value": "张三"
                                             },
                                             {
                                               "key": "性别",
                                               "value": "男"
                                             },
                                             {
                                               "key": "民族",
                                               "value": "汉"
                                             },
                                             {
                                               "key": "类型2",
                                               "value": "11111111"
                                             }
                                           ]
                            }
                    ]
             }
     */

    private String overdueloans;
    /**
     * Field names follow the keys of the sample JSON (overdueloans, repaymentofloans, thirtyDays,
     * sixtyDays, hasmore, detail), so renaming one breaks any mapping that matches by name.
     */
    private String repaymentofloans;
    private String thirtyDays;
    private String sixtyDays;
    private List<MicrofinanceDetailBean.InfoBean> detail;
    /**
     * Primitive, so it reads false until setHasmore(true) is called and can never be null like the
     * other fields.
     */
    private boolean hasmore;
    /**
     * Not among the keys in the sample JSON above.
     */
    private String appRovalDate;

    /**
     * getter and setter
     */

    public String getAppRovalDate() {
        return appRovalDate;
    }

    public void setAppRovalDate(String appRovalDate) {
        this.appRovalDate = appRovalDate;
    }

    public String getOverdueloans() {
        return overdueloans;
    }

    public void setOverdueloans(String overdueloans) {
        this.overdueloans = overdueloans;
    }

    public String getRepaymentofloans() {
        return repaymentofloans;
    }

    public void setRepaymentofloans(String repaymentofloans) {
        this.repaymentofloans = repaymentofloans;
    }

    public String getThirtyDays() {
        return thirtyDays;
    }

    public void setThirtyDays(String thirtyDays) {
        this.thirtyDays = thirtyDays;
    }

    public String getSixtyDays() {
        return sixtyDays;
    }

    public void setSixtyDays(String sixtyDays) {
        this.sixtyDays = sixtyDays;
    }

    public List<MicrofinanceDetailBean.InfoBean> getDetail() {
        return detail;
    }

    public void setDetail(List<MicrofinanceDetailBean.InfoBean> detail) {
        this.detail = detail;
    }

    /**
     * Uses the is prefix, so JavaBean tools see the property as hasmore.
     */
    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string; detail prints through List.toString, which calls
        // InfoBean.toString for each row, giving e.g. detail=[InfoBean{poorcode='121212',
        // showinfo=[ShowInfoBean{key='...', value='...'}]}].
        return "MicrofinanceDetailBean{" +
                "overdueloans='" + overdueloans + '\'' +
                ", repaymentofloans='" + repaymentofloans + '\'' +
                ", thirtyDays='" + thirtyDays + '\'' +
                ", sixtyDays='" + sixtyDays + '\'' +
                ", detail=" + detail +
                ", hasmore=" + hasmore +
                '}';
    }

    /**
     * Static nested, so it holds no reference to an outer MicrofinanceDetailBean and can be
     * created on its own with new MicrofinanceDetailBean.InfoBean(), e.g. by a reflective parser.
     */
    public static class InfoBean {
        private String poorcode;
        /**
         * Pairs keep the order they were set in, and a display walking this list shows the fields
         * in that order.
         */
        private List<MicrofinanceDetailBean.InfoBean.ShowInfoBean> showinfo;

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

        @Override
        public String toString() {
            return "InfoBean{" +
                    "poorcode='" + poorcode + '\'' +
                    ", showinfo=" + showinfo +
                    '}';
        }

        /**
         * One labelled field of a row: key is the label text and value its content. Both are plain
         * strings, so numeric content such as 11111111 in the sample stays text.
         */
        public static class ShowInfoBean {
            /**
             * key : 贷款人
             * value : 李四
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

            @Override
            public String toString() {
                return "ShowInfoBean{" +
                        "key='" + key + '\'' +
                        ", value='" + value + '\'' +
                        '}';
            }
        }
    }
}
