/*
 * Shows one level of the department tree and lets the user add, rename, delete and reorder the
 * children of the department passed in the launch intent. On create it reads that department and
 * its depth, wires the add button, drag-sort list and toolbar, then loads the children through
 * ContactsManagerHelper into departmentList, which the adapter, the drop listener and the server
 * callbacks all share. The toolbar's right button toggles the adapter's edit mode. Drags only mark
 * the list as resorted, and the new order is sent in one request when edit mode ends through the
 * right button, the left button or back. Tapping a row opens a new instance of this screen for
 * that child, one level deeper, and the add button refuses to create anything from the fifth level
 * on.
 */
package com.zallevan.vcall.modules.contact.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactsManagerHelper;
import com.zallevan.vcall.modules.contact.dto.Department;
import com.zallevan.vcall.modules.contact.dto.result.DepartmentListResult;
import com.zallevan.vcall.modules.contact.dto.send.CreateNewDepartment;
import com.zallevan.vcall.modules.contact.dto.send.DeleteDepartment;
import com.zallevan.vcall.modules.contact.dto.send.GetDepartmentList;
import com.zallevan.vcall.modules.contact.dto.send.ModifyDepartment;
import com.zallevan.vcall.modules.contact.dto.send.SetDepartmentOrder;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.InputDialog;
import com.zallevan.vcall.view.Toolbar;

import java.util.List;

public class ModifyDepartmentActivity extends BaseSessionActivity {

    /**
     * Creating children is allowed only while deptLevel is below this. With the root at level 1,
     * screens at levels 1 to 4 can add departments, and screens at level 5 or deeper show an error
     * instead.
     */
    private static final int MAX_EDIT_ABLE_LEVEL = 5;

    /**
     * Depth given to the root screen, and the fallback when the intent carries no level.
     */
    private static final int FIRST_DEPT_LEVEL = 1;

    @ViewInject(R.id.add_iv)
    private ImageView addDeptIv;

    @ViewInject(R.id.department_lv)
    private DragSortListView dragSortListView;

    /**
     * Built in initDrag and used as both the float-view manager and the list's touch listener, so
     * drags start from the view with id drag_iv.
     */
    private DragSortController mController;

    @ViewInject(R.id.root_name_tv)
    private TextView rootNameTv;

    @ViewInject(R.id.department_toolbar)
    private Toolbar toolbar;

    /**
     * Created in initList. Its isEdit flag decides which row controls show and what the toolbar
     * buttons do, so the toolbar code relies on initList having run first.
     */
    private DeptsAdapter mAdapter;

    // currentRootDepartment必定是完整的fullname
    private Department currentRootDepartment;
    private int deptLevel = FIRST_DEPT_LEVEL; // 标记深度，一次加一

    /**
     * Children of currentRootDepartment as returned by the server. It is null until the first load
     * succeeds, and getCount and showRightText treat null as empty. Drops reorder it in place and
     * deletes shrink it in place, so its order is exactly what gets submitted.
     */
    private List<Department> departmentList;

    /**
     * Set by any drop that moves a row and cleared when edit mode is entered. It decides whether
     * leaving edit mode sends the order to the server.
     */
    private boolean hasSort;

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row back on its own slot changes nothing, so hasSort stays as it was and
            // no save is triggered.
            if (from != to) {
                LogUtil.print("from is:" + from + "---" + "to is: " + to);
                Department fromDept = departmentList.get(from);
                // Remove-then-insert moves the row. For example, from 0 to 2 on [A,B,C,D]:
                // removing A gives [B,C,D], and inserting at 2 gives [B,C,A,D].
                departmentList.remove(from);
                departmentList.add(to, fromDept);
                mAdapter.notifyDataSetChanged();
                hasSort = true;
            }
        }
    };

    /**
     * Opens the top level. The empty full name is what initRootDept checks to show the enterprise
     * name, and it is also sent as the parent in the load, sort and create requests.
     */
    public static void startRoot(Context context) {
        Department rootDepartment = new Department();
        rootDepartment.setFullName("");
        startByDeptId(context, rootDepartment, 1);
    }

    /**
     * Both extras are read back in onCreate under the same keys, "department" and "deptLevel".
     */
    public static void startByDeptId(Context context, Department department, int deptLevel) {
        Intent i = new Intent(context, ModifyDepartmentActivity.class);
        i.putExtra("department", department);
        i.putExtra("deptLevel", deptLevel);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_department);
        ViewUtils.inject(this);
        currentRootDepartment = (Department) getIntent().getSerializableExtra("department");
        deptLevel = getIntent().getIntExtra("deptLevel", FIRST_DEPT_LEVEL);
        // Order matters here: initList creates mAdapter, which initToolbar's showRightText and
        // updateList's callback both read.
        if (currentRootDepartment != null) {
            initRootDept();
            initList();
            initToolbar();
            updateList();
        }
    }

    private void initToolbar() {
        toolbar.leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap ends edit mode (saving any new order), and only a tap with edit
                // mode already off closes the screen.
                if (!tryStopEditMode()) {
                    ModifyDepartmentActivity.this.finish();
                }
            }
        });
        toolbar.showRightTextBt(true);
        showRightText();
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode resets hasSort, so only drags made during this session cause
                // a save.
                if (mAdapter.isEdit) {
                    tryStopEditMode();
                } else {
                    mAdapter.setEditMode(true);
                    hasSort = false;
                }
                showRightText();
            }
        });
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back first ends edit mode, and only a press made with edit mode off reaches the default
        // handling.
        return tryStopEditMode() || super.onBackKeyDown();
    }

    /**
     * Returns true only when it actually left edit mode, which tells callers that the tap or key
     * press was consumed. hasSort is left set here and is cleared on the next entry into edit
     * mode.
     */
    private boolean tryStopEditMode() {
        boolean result = false;
        if (mAdapter.isEdit) {
            mAdapter.setEditMode(false);
            if (hasSort) {
                submitOrderResult();
            }
            result = true;
        }
        return result;
    }

    private void showRightText() {
        toolbar.rightBt.setText(mAdapter.isEdit ? R.string.dept_modify_finish
                : R.string.dept_modify_edit);
        // The edit button is disabled while the list is empty or not yet loaded, since there is
        // nothing to rename, delete or reorder.
        toolbar.rightBt.setEnabled(departmentList != null && departmentList.size() > 0);
    }

    private void updateList() {
        showProgress("", true);
        GetDepartmentList getDepartmentList = new GetDepartmentList();
        // The current department's full name is the query key, and the root's empty name asks for
        // the top-level departments.
        getDepartmentList.setDeptName(currentRootDepartment.getFullName());
        ContactsManagerHelper.getChildDepartments(getDepartmentList,
                new GotResultCallback<DepartmentListResult>() {
                    @Override
                    public void onSuccess(DepartmentListResult result) {
                        // Replaces the shared list reference. showRightText runs before the
                        // refresh so the edit button's enabled state follows the new size.
                        departmentList = result.getData().getResObjs();
                        showRightText();
                        mAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onFailed(Exception e, String errorMsg) {
                        Util.sendToast(errorMsg);
                        hideProgress();
                    }
                });
    }

    private void submitOrderResult() {
        showProgress(getString(R.string.save_progress), true);
        // The whole list is sent in its current order, with the parent identified by full name.
        SetDepartmentOrder setDepartmentOrder = new SetDepartmentOrder(departmentList);
        setDepartmentOrder.setParentName(currentRootDepartment.getFullName());
        ContactsManagerHelper.sortDepartments(setDepartmentOrder,
                new GotResultCallback<BaseResultWithAuth>() {
                    @Override
                    public void onSuccess(BaseResultWithAuth result) {
                        // 不更新列表，因为顺序是正确的
                        hideProgress();
                    }

                    @Override
                    public void onFailed(Exception e, String errorMsg) {
                        Util.sendToast(errorMsg);
                        // On failure the list is loaded again, so the screen shows the order the
                        // server still holds rather than the local drag result.
                        updateList();
                        hideProgress();
                    }
                });
    }

    private void modifyDepartment(final Department department, final String name) {
        showProgress(getString(R.string.save_progress), true);
        ModifyDepartment modifyDepartment = new ModifyDepartment();
        // The same text is sent as both the name and the English name, and the target department
        // is identified by its current full name.
        modifyDepartment.setName(name);
        modifyDepartment.setNameEn(name);
        modifyDepartment.setDeptName(department.getFullName());
        ContactsManagerHelper.modifyDepartments(modifyDepartment,
                new GotResultCallback<BaseResultWithAuth>() {
                    @Override
                    public void onSuccess(BaseResultWithAuth result) {
                        // The local object is renamed only after the server accepts the change,
                        // and its full name is left untouched.
                        department.setNameEn(name);
                        department.setName(name);
                        mAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onFailed(Exception e, String errorMsg) {
                        Util.sendToast(errorMsg);
                        hideProgress();
                    }
                });
    }

    private void deleteDepartment(final Department department) {
        showProgress(getString(R.string.delete_progress), true);
        DeleteDepartment deleteDepartment = new DeleteDepartment();
        deleteDepartment.setDeptName(department.getFullName());
        ContactsManagerHelper.deleteDepartments(deleteDepartment,
                new GotResultCallback<BaseResultWithAuth>() {
                    @Override
                    public void onSuccess(BaseResultWithAuth result) {
                        // List.remove(Object) drops the first element equal to the deleted
                        // department, and only after the server confirms.
                        departmentList.remove(department);
                        mAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onFailed(Exception e, String errorMsg) {
                        Util.sendToast(errorMsg);
                        hideProgress();
                    }
                });
    }

    /**
     * Create department.
     *
     * @param name
     *            the name
     */
    private void createDepartment(final String name) {
        showProgress("", true);
        CreateNewDepartment createNewDepartment = new CreateNewDepartment();
        createNewDepartment.setName(name);
        createNewDepartment.setNameEn(name);
        // New departments go under the department this screen shows, identified by its full name.
        createNewDepartment.setParentName(currentRootDepartment.getFullName());
        ContactsManagerHelper.createNewDepartments(createNewDepartment,
                new GotResultCallback<BaseResultWithAuth>() {

                    @Override
                    public void onSuccess(BaseResultWithAuth result) {
                        // Nothing from the create response is used; the list is reloaded from the
                        // server to show the new child.
                        updateList();
                        hideProgress();
                    }

                    @Override
                    public void onFailed(Exception e, String errorMsg) {
                        Util.sendToast(errorMsg);
                        hideProgress();
                    }
                });
    }

    private void initRootDept() {
        // An empty full name marks the root level, which has no department name of its own, so the
        // enterprise name is shown instead.
        if ("".equals(currentRootDepartment.getFullName())) {
            rootNameTv.setText(Parmater.getEntName());
        } else {
            rootNameTv.setText(currentRootDepartment.getName());
        }
    }

    private void initList() {
        findViewById(R.id.add_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: the root screen is level 1 and each tap adds one. A level-4 screen can
                // still create level-5 departments, while a level-5 screen shows the error.
                if (deptLevel < MAX_EDIT_ABLE_LEVEL) {
                    alertCreateDialog();
                } else {
                    Util.sendFailedVToast(R.string.department_level_more_than_max);
                }
            }
        });
        initDrag();
        mAdapter = new DeptsAdapter();
        dragSortListView.setAdapter(mAdapter);
        dragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens its children whether or not edit mode is on. The child
                // screen loads by the tapped department's full name.
                startByDeptId(ModifyDepartmentActivity.this, departmentList.get(position),
                        deptLevel + 1);
            }
        });
    }

    private void initDrag() {
        dragSortListView.setDropListener(onDrop);
        mController = buildController(dragSortListView);
        dragSortListView.setFloatViewManager(mController);
        dragSortListView.setOnTouchListener(mController);
        // Dragging stays enabled at the list level. The handle views it starts from are shown by
        // the adapter only in edit mode.
        dragSortListView.setDragEnabled(true);
    }

    /**
     * Fling removal is switched off, so dragging only reorders. Deletion goes through the delete
     * icon and the server instead.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_iv);
        controller.setRemoveEnabled(false);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        return controller;
    }

    /**
     * Reads departmentList from the activity on every call, so reassigning that list and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    public class DeptsAdapter extends BaseAdapter {

        private boolean isEdit = false;

        @Override
        public int getCount() {
            return departmentList == null ? 0 : departmentList.size();
        }

        /**
         * Notifies the list so every visible row redraws with or without its delete and drag
         * icons.
         */
        public void setEditMode(boolean isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }

        public boolean isEdit() {
            return isEdit;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.contact_manager_dept_row,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.deleteIv = (ImageView) convertView.findViewById(R.id.delete_iv);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.editIv = (ImageView) convertView.findViewById(R.id.edit_iv);
                viewHolder.dragIv = (ImageView) convertView.findViewById(R.id.drag_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are recycled, so visibility and click listeners are reset on every bind rather
            // than only when a row is inflated.
            Department dept = departmentList.get(position);
            if (dept != null) {
                viewHolder.deleteIv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                viewHolder.editIv.setVisibility(View.VISIBLE);
                viewHolder.dragIv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                viewHolder.nameView.setText(dept.getName());
                viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The department is read from the shared list at click time, using the
                        // position bound to this row.
                        deleteDepartment(departmentList.get(position));
                    }
                });
                viewHolder.editIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertModifyDialog(departmentList.get(position));
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView nameView;

            private ImageView deleteIv;

            private ImageView editIv;

            private ImageView dragIv;
        }
    }

    /**
     * onSet returns true to accept a non-blank name and start the rename. A blank name shows an
     * error and returns false, and nothing is sent.
     */
    private void alertModifyDialog(final Department department) {
        if (department != null) {
            new InputDialog.Builder(ModifyDepartmentActivity.this)
                    .setTitle(R.string.dept_modify_input_name)
                    .setOnValueSetListener(new InputDialog.OnValueSetListener() {
                        @Override
                        public boolean onSet(String value) {
                            if (StringUtil.isBlank(value)) {
                                Util.sendToast(R.string.department_name_empty_error);
                            } else {
                                modifyDepartment(department, value);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT)
                    .show();
        }
    }

    /**
     * Uses the same blank-name check as rename. A non-blank value creates a child under the
     * current department.
     */
    private void alertCreateDialog() {
        new InputDialog.Builder(ModifyDepartmentActivity.this)
                .setTitle(R.string.dept_modify_input_name)
                .setOnValueSetListener(new InputDialog.OnValueSetListener() {
                    @Override
                    public boolean onSet(String value) {
                        if (StringUtil.isBlank(value)) {
                            Util.sendToast(R.string.department_name_empty_error);
                        } else {
                            createDepartment(value);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onCancel() {

                    }
                }).setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT)
                .show();
    }
}
