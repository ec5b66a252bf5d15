// Stand-in for the Umeng push SDK (com.umeng.message, not served by any registry):
// the outcome of a tag call.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public final String status;
        public final int remain;

        public Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }

        @Override
        public String toString() {
            return "status=" + status + ",remain=" + remain;
        }
    }
}
