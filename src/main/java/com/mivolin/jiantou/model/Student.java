/*
 * Data model for a student record (age and name) with a nested UserInfo type, which the login,
 * upgrade and register calls return. UserInfo carries session and identity strings plus an
 * AccountInfo block of balances, limits and bound-card details. Every value is a public String or
 * a nested object, with no validation and no methods.
 */
package com.mivolin.jiantou.model;

import java.io.Serializable;

public class Student implements Serializable {

    public static class UserInfo{
        /**
         * Amounts, limits and counts are all kept as strings, so any arithmetic on them needs
         * parsing first.
         */
        public static class AccountInfo {
            /**
             * 总资产
             */
            public String totalAmount;
            /**
             * 可提现金额
             */
            public String withDrawAbleAmount;
            /**
             * 单笔提现上限
             */
            public String withdrawUpperLimit;
            /**
             * 免手续费提现次数
             */
            public String freeFeeCount;
            /**
             * 每日已采集人数
             */
            public String dayRechargerCountLimit;
            /**
             * 每日可采集人数上限
             */
            public String dayWithdrawCountLimit;
            /**
             * 银行卡号
             */
            public String bankCardNo;
            /**
             * 银行编号
             */
            public String bankCode;
            /**
             * 手续费金额
             */
            public String feeAmount;
            /**
             * 银行名称
             */
            public String bankName;
            /**
             * 红包个数
             */
            public String redPacket;
            /**
             * 每日已采集人数
             */
            public String dayWithdrawCount;
            /**
             * 关联银行卡手机号
             */
            public String bindCardMobile;
            /**
             * 佣金
             */
            public String commission;
        }

        public String mobile;

        public String token;

        public String certNo;

        public String level;

        public String collectorNo;

        public String authStep;

        public String authStepStatus;

        public String realName;

        /**
         * Nested block of balances, limits and bank card details for this user.
         */
        public Student.UserInfo.AccountInfo accountInfo;
    }

    public String age;

    public String name;
}
