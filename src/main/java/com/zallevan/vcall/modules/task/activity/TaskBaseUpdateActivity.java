/*
 * Empty subclass of BaseSessionActivity that task detail screens extend; it adds no behaviour.
 */
package com.zallevan.vcall.modules.task.activity;

import com.zallevan.vcall.base.BaseSessionActivity;

public class TaskBaseUpdateActivity extends BaseSessionActivity {
}
