/*
 * Holds an immutable set of eight integer user attributes, built through the nested Builder.
 * Callers chain the Builder's with-methods, each of which stores one value and returns the same
 * Builder, then call build(), which passes the Builder to the constructor to copy every field
 * once. Any attribute never set keeps the Builder's default of -1, so -1 in a built object means
 * no value was given. toString prints all eight fields in declaration order.
 */
package com.tapsdk.tapad.group;

public class CustomUser {
    public final int realAge;              // 用户真实年龄
    public final int realSex;              // 用户真实性别
    public final int avatarSex;            // 虚拟形象性别
    public final int avatarLevel;          // 虚拟形象等级
    public final int newUserStatus;        // 新用户状态
    public final int payedUserStatus;      // 充值用户状态
    public final int beginMissionFinished; // 新手任务完成状态
    public final int avatarPayedToolCnt;   // 虚拟形象已购买道具数量

    /**
     * Copies the Builder's current values; later changes to the Builder do not affect an object
     * already built, since every field here is a final primitive.
     */
    public CustomUser(Builder builder) {
        this.realAge = builder.realAge;
        this.realSex = builder.realSex;
        this.avatarSex = builder.avatarSex;
        this.avatarLevel = builder.avatarLevel;
        this.newUserStatus = builder.newUserStatus;
        this.payedUserStatus = builder.payedUserStatus;
        this.beginMissionFinished = builder.beginMissionFinished;
        this.avatarPayedToolCnt = builder.avatarPayedToolCnt;
    }

    @Override
    public String toString() {
        return "CustomUser{" +
                "realAge=" + realAge +
                ", realSex=" + realSex +
                ", avatarSex=" + avatarSex +
                ", avatarLevel=" + avatarLevel +
                ", newUserStatus=" + newUserStatus +
                ", payedUserStatus=" + payedUserStatus +
                ", beginMissionFinished=" + beginMissionFinished +
                ", avatarPayedToolCnt=" + avatarPayedToolCnt +
                '}';
    }

    public static class Builder {
        /**
         * Every field starts at -1 as the "not provided" marker; for example, new
         * Builder().withRealAge(20).build() yields realAge 20 and -1 for the other seven.
         */
        private int realAge = -1;
        private int realSex = -1;
        private int avatarSex = -1;
        private int avatarLevel = -1;
        private int newUserStatus = -1;
        private int payedUserStatus = -1;
        private int beginMissionFinished = -1;
        private int avatarPayedToolCnt = -1;

        /**
         * May be called more than once; each call returns a new CustomUser reflecting whatever the
         * Builder holds at that moment.
         */
        public CustomUser build() {
            return new CustomUser(this);
        }

        public Builder withAvatarLevel(int avatarLevel) {
            this.avatarLevel = avatarLevel;
            return this;
        }

        public Builder withAvatarPayedToolCnt(int avatarPayedToolCnt) {
            this.avatarPayedToolCnt = avatarPayedToolCnt;
            return this;
        }

        public Builder withAvatarSex(int avatarSex) {
            this.avatarSex = avatarSex;
            return this;
        }

        public Builder withBeginMissionFinished(int beginMissionFinished) {
            this.beginMissionFinished = beginMissionFinished;
            return this;
        }

        public Builder withNewUserStatus(int newUserStatus) {
            this.newUserStatus = newUserStatus;
            return this;
        }

        public Builder withPayedUserStatus(int payedUserStatus) {
            this.payedUserStatus = payedUserStatus;
            return this;
        }

        public Builder withRealAge(int realAge) {
            this.realAge = realAge;
            return this;
        }

        public Builder withRealSex(int realSex) {
            this.realSex = realSex;
            return this;
        }
    }
}
