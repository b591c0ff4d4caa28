/*
 * Shows a department tree as a flat list whose departments expand, collapse and pass selection on
 * to their people. setNodes flattens the tree in pre-order into allsCache, the full list, and
 * alls, the visible rows. setExpandLevel and filterNode rebuild alls from allsCache as nodes
 * expand or collapse. The root always sits at index 0 of alls and is hidden, so every adapter
 * position is offset by one. Selecting a person goes through the hosting BaseContactsActivity;
 * checkAllChild pushes checked flags down to children and updateParent pushes them up to parents.
 */
package com.zallevan.vcall.modules.contact.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.exception.ContactsSelectMaxException;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.ContactsBaseAdapter;
import com.zallevan.vcall.modules.contact.dto.Node;
import com.zallevan.vcall.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MainTreeContactsAdapter extends ContactsBaseAdapter {

    /**
     * Default depth: nodes above this level start expanded, nodes at it start collapsed, and
     * deeper nodes are hidden.
     */
    public static final int EXPAND_LEVEL = 1;

    /**
     * Every node of the tree in pre-order; visibility filtering never removes from it.
     */
    protected List<Node> allsCache = new ArrayList<>();
    /**
     * Visible rows in the same pre-order, root first; adapter position p maps to index p + 1.
     */
    protected List<Node> alls = new ArrayList<>();

    protected LayoutInflater lif;
    private Node mRootNode;

    private MainTreeContactsAdapter oThis = this;

    private boolean hasCheckBox = true;

    private int expandedIcon = -1;
    private int collapsedIcon = -1;
    private boolean isCheckNode = false;
    String userLongid = "";
    protected Context con;

    /**
     * The context must be a BaseContactsActivity, which holds the actual selection.
     */
    public MainTreeContactsAdapter(Context context) {
        super((BaseContactsActivity) context);
        this.con = context;
        lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null node keeps the previous node lists but still resets expansion on them.
     */
    public void setNodes(Node node) {
        this.mRootNode = node;
        if (node != null) {
            alls.clear();
            allsCache.clear();
            addNode(node);
        }
        setExpandLevel(EXPAND_LEVEL);
    }

    public Node getRootNode() {
        return mRootNode;
    }

    /**
     * Pre-order walk, so each department is followed directly by its descendants, which lets the
     * visible list keep rows in tree order.
     */
    private void addNode(Node node) {
        alls.add(node);
        allsCache.add(node);
        if (!node.isLeaf()) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                addNode(node.getChildren().get(i));
            }
        }
    }

    private void checkNode(Node node, boolean bool) {
        node.setChecked(bool);
        for (int i = 0; i < node.getChildren().size(); i++) {
            checkNode(node.getChildren().get(i), bool);
        }
    }

    /**
     * Walks allsCache, so checked nodes hidden under collapsed departments are included,
     * departments as well as people.
     */
    public List<Node> getSeletedNodes() {
        List<Node> list = new ArrayList<>();
        for (int i = 0; i < allsCache.size(); i++) {
            Node node = allsCache.get(i);
            if (node.isChecked()) {
                list.add(node);
            }
        }
        return list;
    }

    /**
     * Rebuilds the visible rows from the full list, keeping the root and any node whose
     * isParentCollapsed is false.
     */
    private void filterNode() {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            Node node = allsCache.get(i);
            if (!node.isParentCollapsed() || node.isRoot()) {
                alls.add(node);
            }
        }
    }

    public void setCheckBox(boolean bool) {
        hasCheckBox = bool;
    }

    public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
        this.expandedIcon = expandedIcon;
        this.collapsedIcon = collapsedIcon;
    }

    /**
     * Lists only nodes at or above the given level, expanding those above it and collapsing those
     * at it. With level 1, a node at level 1 is listed collapsed and a level-2 node is hidden.
     */
    public void setExpandLevel(int level) {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            Node node = allsCache.get(i);
            if (node.getLevel() <= level) {
                alls.add(node);
                if (node.getLevel() < level) {
                    expand(node, true);
                } else {
                    expand(node, false);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Expanding a department re-runs the upward check for each person child, so a department whose
     * people were all selected elsewhere becomes checked. Always returns true.
     */
    protected boolean expand(Node node, boolean expanded) {
        if (expanded) {
            //处理如果员工已选，部门展开时的逻辑
            for (Node child : node.getChildren()) {
                if (1 == child.getType()) {
                    updateParent(child, child.isChecked());
                }
            }
        }
        node.setExpanded(expanded);
        return true;
    }

    /**
     * Takes an adapter position, shifted by one past the hidden root like every other lookup here.
     */
    public void ExpandOrCollapse(int position) {
        Node node = alls.get(position + 1);
        if (node != null) {
            if (expand(node, !node.isExpanded())) {
                filterNode();
                this.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 (department) and 1 (person); getItemViewType must stay in that range for row
        // recycling.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Node node = alls.get(position + 1);
        return node.getType();
    }

    @Override
    public int getCount() {
        // Minus one for the hidden root.
        return alls.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        return alls.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = alls.get(position + 1);
        final View view;
        if (node != null) {
            // view type 1 is a person, 0 is a department
            if (getItemViewType(position) == 1) {
                view = getPersonView(node, position, convertView, parent);
            } else if (getItemViewType(position) == 0) {
                view = getDeptView(node, position, convertView, parent);
            } else {
                TextView tv = new TextView(con);
                view = tv;
            }
        } else {
            view = convertView;
        }
        return view;
    }

    protected View getPersonView(final Node node, final int position, View convertView, ViewGroup parent) {
        View view = buildMainPersonalView(convertView, parent, node.getMyContacts());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the contact in the activity; if the selection limit is hit, a toast is
                // shown and the contact stays unselected.
                if (((BaseContactsActivity) con).isSelect(node.getMyContacts())) {
                    deSelectContacts(node.getMyContacts());
                } else {
                    try {
                        selectContacts(node.getMyContacts());
                    } catch (ContactsSelectMaxException e) {
                        Util.sendToast(R.string.contacts_select_max_des);
                    }
                }
                // The checked flag follows what the activity actually holds, so a refused
                // selection leaves the row unchecked before the state is pushed up to the
                // departments.
                node.setChecked(((BaseContactsActivity) con).isSelect(node.getMyContacts()));
                updateParent(node, ((BaseContactsActivity) con).isSelect(node.getMyContacts()));
                notifyDataSetChanged();
            }
        });
        return view;
    }

    protected View getDeptView(final Node node, final int position, View convertView, ViewGroup parent) {
        DepartmentViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = lif.inflate(R.layout.contact_list_dept_select_row, parent, false);
            holder = new DepartmentViewHolder();
            holder.ivIcon = (ImageView) view.findViewById(R.id.contact_list_dept_indicator_iv);
            holder.tvName = (TextView) view.findViewById(R.id.contact_list_dept_name_tv);
            holder.tvCount = (TextView) view.findViewById(R.id.contact_list_dept_count_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.contact_list_dept_cb);
            view.setTag(holder);
        } else {
            holder = (DepartmentViewHolder) view.getTag();
        }

        if (node.isExpanded()) {
            holder.ivIcon.setImageResource(R.drawable.contact_indicater_expanded);
        } else {
            holder.ivIcon.setImageResource(R.drawable.contact_indicater_collapsed);
        }

        holder.tvName.setText(node.getName());
        // Shows the count from Node.getChildCount in brackets.
        holder.tvCount.setText("(" + node.getChildCount() + ")");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandOrCollapse(position);
            }
        });
        holder.checkBox.setButtonDrawable(getCheckBoxDrawable());
        holder.checkBox.setChecked(node.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself, so its new state is the wanted
                // selection.
                boolean selection = ((CheckBox) v).isChecked();
                try {
                    // Cascade down first, then up; the upward step runs even if the limit
                    // exception cut the downward cascade short.
                    checkAllChild(node, selection);
                } catch (ContactsSelectMaxException e) {
                    Util.sendToast(R.string.contacts_select_max_des);
                }
                updateParent(node, selection);
                notifyDataSetChanged();
            }
        });
        setViewPaddingForLevel(view, node.getLevel());
        return view;
    }

    protected void setViewPaddingForLevel(View view, int level) {
        int dp_20 = con.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Indents by one margin per level, so level 2 gets twice the horizontal margin on the
        // left; the right padding is always one margin.
        view.setPadding(dp_20 * level, 0, dp_20, 0);
    }

    /**
     * Sets the flag on this node and, for departments, on every descendant before selecting or
     * deselecting this node's contact in the activity. If selectContacts throws, the exception
     * leaves every level at once: remaining siblings and the ancestors' own select calls are
     * skipped, while flags already set stay set.
     */
    protected void checkAllChild(Node node, boolean selection) throws ContactsSelectMaxException {
        node.setChecked(selection);
        if (node.getType() == 0) {
            //查询部门下的所有的子部门或子人员
            List<Node> children = node.getChildren();
            for (Node child : children) {
                checkAllChild(child, selection);
            }
        }

        //操作缓存数据
        if (selection) {
            selectContacts(node.getMyContacts());
        } else {
            deSelectContacts(node.getMyContacts());
        }
    }

    /**
     * Checking climbs only while each parent has all its children checked; unchecking clears every
     * ancestor. Example: for a department with people A and B, checking A alone leaves it
     * unchecked, and checking B then checks it and continues upward.
     */
    protected void updateParent(Node node, boolean selection) {
        Node parent = node.getParent();
        if (parent != null) {
            //向上刷新：1、选中项级联刷新；2、取消选中向上级联刷新，不勾选
            if ((selection && isAllChildSelect(parent)) || !selection) {
                if (parent != null) {
                    parent.setChecked(selection);
                    updateParent(parent, selection);
                }
            }
        }
    }

    /**
     * A department with no children counts as fully selected.
     */
    private boolean isAllChildSelect(Node node) {
        if (1 == node.getType()) {
            //全选标志跟人员保持一致，如果先勾选员工，再打开部门，恢复成级联选中
            return node.isChecked();
        } else {
            for (Node child : node.getChildren()) {
                if (!child.isChecked()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Cached child views of a department row, stored in the row's tag.
     */
    public class DepartmentViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvCount;
        public CheckBox checkBox;
        public RadioButton checkRb;
    }
}
