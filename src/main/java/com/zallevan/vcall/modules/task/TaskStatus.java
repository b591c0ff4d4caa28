/*
 * Maps task state numbers to TaskStatus values, and from those to display text and colour. It also
 * says whether a state counts as started or finished. getByNumber is the only conversion from a
 * number, and getDisplayStr and getDisplayColor both go through it, so any unknown number is shown
 * as not started.
 */
package com.zallevan.vcall.modules.task;

import android.graphics.Color;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;

/**
 * 任务状态
 */
public enum TaskStatus {
    /**
     * The numbers do not follow declaration order: FINISH is -1 and DELAY is 3. Compare states
     * with getNum, not with ordinal().
     */
    NOT_START(0), DOING(1), CANCEL(2), FINISH(-1), DELAY(3);
    private int statusNum;

    private TaskStatus(int statusNum) {
        this.statusNum = statusNum;
    }

    public int getNum() {
        return statusNum;
    }

    /**
     * A linear scan of values(); a number that matches no constant, for example 7, returns
     * NOT_START rather than null.
     */
    public static TaskStatus getByNumber(int num) {
        TaskStatus[] statuss = TaskStatus.values();
        for (TaskStatus status : statuss) {
            if (num == status.getNum()) {
                return status;
            }
        }
        return NOT_START;
    }

    /**
     * 根据枚举返回内容
     *
     * @param num
     * @return
     */
    public static String getDisplayStr(int num) {
        TaskStatus status = getByNumber(num);
        String str = null;
        switch (status) {
            case NOT_START:
                str = BaseApp.getContext().getString(R.string.task_status_not_start);
                break;
            case DOING:
                str = BaseApp.getContext().getString(R.string.task_status_doing);
                break;
            case CANCEL:
                str = BaseApp.getContext().getString(R.string.task_status_cancel);
                break;
            case FINISH:
                str = BaseApp.getContext().getString(R.string.task_status_finish);
                break;
            case DELAY:
                str = BaseApp.getContext().getString(R.string.task_status_delay);
                break;
        }
        return str;
    }

    /**
     * 判断任务是否完成、
     *
     * @return
     */
    public boolean isFinish() {
        // Both CANCEL and FINISH count as finished; DELAY and DOING do not.
        boolean isFinish = false;
        switch (this) {
            case CANCEL:
            case FINISH:
                isFinish = true;
                break;
        }
        return isFinish;
    }

    /**
     * 判断任务是否开始
     *
     * @return
     */
    public boolean isStart() {
        // Every state except NOT_START counts as started, CANCEL included.
        boolean isStart = true;
        switch (this) {
            case NOT_START:
                isStart = false;
                break;
        }
        return isStart;
    }

    /**
     * 根据枚举返回颜色
     *
     * @return
     */
    public static int getDisplayColor(int num) {
        TaskStatus status = getByNumber(num);
        // CANCEL has no case below, so getDisplayColor(2) returns this default.
        int color = Color.parseColor("#000000");
        switch (status) {
            case NOT_START:
                color = Color.parseColor("#ECB338");
                break;
            case DOING:
                color = Color.parseColor("#54DC6B");
                break;
            case FINISH:
                color = Color.parseColor("#898989");
                break;
            case DELAY:
                color = Color.parseColor("#E60E1D");
                break;
        }
        return color;
    }
}
