/*
 * Lets the user pick one department from the whole locally held tree and returns it to the calling
 * activity as a result. The caller's earlier choice arrives as an extra and is matched by id
 * against the loaded department list, so that entry can be marked as selected. NodeDataConvert
 * turns the list into a node tree whose root is renamed to the enterprise name. The inner adapter
 * flattens the tree into a cache of all nodes plus a visible subset, showing only the first level
 * at start. Tapping a row's icon or name folds or unfolds it, while tapping elsewhere on the row
 * selects it. The toolbar's right button returns the selection, or shows an error when nothing is
 * chosen.
 */
package com.zallevan.vcall.modules.contact.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.NodeDataConvert;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.Node;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentActivity extends BaseSessionActivity {

    @ViewInject(R.id.dept_lv)
    private PullToRefreshListView listView;

    @ViewInject(R.id.select_dept_toolbar)
    private Toolbar toolbar;

    private SelectDepartmentAdapter mAdapter;

    private Node rootNode;

    /**
     * Current choice. Each row's radio button is checked by reference comparison with this, so it
     * has to be an element of the loaded list, which is why searchFormerSelect looks up the
     * incoming choice rather than keeping it.
     */
    private MyContacts selectContacts;

    /**
     * The earlier choice may be null. The picked department comes back to the caller under
     * "ext_select_department" with the given requestCode.
     */
    public static void start(Activity activity, MyContacts selectDept, int requestCode) {
        Intent i = new Intent(activity, SelectDepartmentActivity.class);
        i.putExtra("selectDept", selectDept);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_department);
        ViewUtils.inject(this);
        MyContacts formerSelect = (MyContacts) getIntent().getSerializableExtra("selectDept");
        initToolbar();
        initList(formerSelect);
    }

    private void initToolbar() {
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectContacts == null) {
                    Util.sendToast(R.string.new_user_dept_empty_error);
                } else {
                    Intent data = new Intent();
                    data.putExtra("ext_select_department", selectContacts);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void initList(MyContacts formerSelect) {
        List<MyContacts> deptList = ContactDataUpdate.getAllDepts();
        selectContacts = searchFormerSelect(deptList, formerSelect);
        rootNode = new NodeDataConvert().getAllNode(deptList);
        mAdapter = new SelectDepartmentAdapter(this);
        // The root is renamed both on the node and on its contact, so the row text and a returned
        // root selection both carry the enterprise name.
        if (rootNode != null && rootNode.getMyContacts() != null) {
            rootNode.setName(getString(R.string.admin_root_dept_name, Parmater.getEntName()));
            rootNode.getMyContacts().setName(
                    getString(R.string.admin_root_dept_name, Parmater.getEntName()));
        }
        mAdapter.setNodes(rootNode);
        listView.setAdapter(mAdapter);
    }

    /**
     * Returns the list entry whose id equals the former choice's id, or null when either input is
     * null or no id matches. The former choice's id must not be null, because equals is called on
     * it.
     */
    private MyContacts searchFormerSelect(List<MyContacts> deptList, MyContacts formerSelect) {
        if (deptList == null || formerSelect == null) {
            return null;
        }
        for (MyContacts contacts : deptList) {
            if (contacts != null && formerSelect.getId().equals(contacts.getId())) {
                return contacts;
            }
        }
        return null;
    }


    private void setSelectContacts(MyContacts contact) {
        selectContacts = contact;
    }

    public class SelectDepartmentAdapter extends BaseAdapter {
        /**
         * In setExpand, nodes at or above this level start visible, nodes below it are expanded,
         * and nodes at it start collapsed.
         */
        public static final int EXPAND_LEVEL = 1;

        protected Context con;
        protected LayoutInflater lif;

        /**
         * allsCache holds every node in tree order, while alls holds only the rows currently
         * shown. Positions given to the adapter index into alls.
         */
        protected List<Node> allsCache = new ArrayList<Node>();
        protected List<Node> alls = new ArrayList<Node>();
        private Node mRootNode;

        public SelectDepartmentAdapter(Context context) {
            this.con = context;
            this.lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setNodes(Node node) {
            mRootNode = node;
            if (node != null) {
                alls.clear();
                allsCache.clear();
                addNode(node);
            }
            setExpand(EXPAND_LEVEL);
        }

        /**
         * Walks the tree depth-first and pre-order, so each parent comes directly before its
         * descendants, for example root, A, A1, A2, B.
         */
        private void addNode(Node node) {
            alls.add(node);
            allsCache.add(node);
            if (!node.isLeaf()) {
                for (int i = 0; i < node.getChildren().size(); i++) {
                    Node temp = node.getChildren().get(i);
                    addNode(temp);
                }
            }
        }

        /**
         * Rebuilds the visible rows from the cache, keeping the root and every node whose
         * ancestors Node reports as not collapsed, in cache order.
         */
        private void filterNode() {
            alls.clear();
            for (int i = 0; i < allsCache.size(); i++) {
                Node temp = allsCache.get(i);
                if (!temp.isParentCollapsed() || temp.isRoot()) {
                    alls.add(temp);
                }
            }
        }

        public void setExpand(int level) {
            alls.clear();
            for (int i = 0; i < allsCache.size(); i++) {
                Node temp = allsCache.get(i);
                // Trace with level 1: nodes of level 0 are shown and expanded, level-1 nodes are
                // shown collapsed, and deeper nodes stay hidden.
                if (temp.getLevel() <= level) {
                    alls.add(temp);
                    if (temp.getLevel() < level) {
                        expand(temp, true);
                    } else {
                        expand(temp, false);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Returns true unconditionally, so callers always rebuild and redraw after toggling.
         */
        protected boolean expand(Node node, boolean isExpand) {
            node.setExpanded(isExpand);
            return true;
        }

        /**
         * Toggles the tapped node's expanded state and rebuilds the visible rows, so its children
         * appear or vanish below it.
         */
        public void ExpandOrCollapse(int position) {
            Node n = alls.get(position);
            if (n != null) {
                if (expand(n, !n.isExpanded())) {
                    filterNode();
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // getItemViewType passes Node.getType through unchanged, so those values must stay
            // within 0 and 1 to match this count.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Node n = alls.get(position);
            return n.getType();
        }

        @Override
        public int getCount() {
            return alls.size();
        }

        @Override
        public Object getItem(int position) {
            return alls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Node n = alls.get(position);
            if (n != null) {
                convertView = getDeptView(n, position, convertView, parent);
            }
            return convertView;
        }

        protected View getDeptView(final Node node, final int position, View contentView,
                                   ViewGroup parent) {
            DepartmentViewHolder viewHolder = null;
            if (contentView == null) {
                viewHolder = new DepartmentViewHolder();
                contentView = lif.inflate(R.layout.add_user_select_contacts_row, parent, false);
                viewHolder.ivIcon = (ImageView) contentView
                        .findViewById(R.id.contact_list_dept_indicator_iv);
                viewHolder.tvName = (TextView) contentView
                        .findViewById(R.id.contact_list_dept_name_tv);
                viewHolder.tvCount = (TextView) contentView
                        .findViewById(R.id.contact_list_dept_count_tv);
                viewHolder.checkRb = (RadioButton) contentView.findViewById(R.id.select_rb);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (DepartmentViewHolder) contentView.getTag();
            }
            // The indicator appears only for nodes with children. INVISIBLE keeps its space so the
            // names stay aligned.
            if (node.getChildren() != null && node.getChildren().size() != 0) {
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                if (node.isExpanded()) {
                    viewHolder.ivIcon.setImageResource(R.drawable.contact_indicater_expanded);
                } else {
                    viewHolder.ivIcon.setImageResource(R.drawable.contact_indicater_collapsed);
                }
            } else {
                viewHolder.ivIcon.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvName.setText(node.getName());
            viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpandOrCollapse(position);
                }
            });

            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpandOrCollapse(position);
                }
            });
            // A tap on the row outside the icon and name selects this node's department and
            // redraws, so only its radio button ends up checked.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectContacts(node.getMyContacts());
                    notifyDataSetChanged();
                }
            });
            // Uses reference comparison, which works because selectContacts is always taken from
            // the same loaded list as the nodes' contacts.
            viewHolder.checkRb.setChecked(node.getMyContacts() == selectContacts);
            setViewPaddingForLevel(contentView, node.getLevel());
            return contentView;
        }

        protected void setViewPaddingForLevel(View contentView, int level) {
            int defaultPadding = con.getResources().getDimensionPixelSize(
                    R.dimen.activity_horizontal_margin);
            // The left indent grows with depth. For example, with a 16 px margin, a level-2 node
            // gets 32 px on the left and 16 px on the right.
            contentView.setPadding(defaultPadding * level, 0, defaultPadding, 0);
        }

        public class DepartmentViewHolder {
            public ImageView ivIcon;
            public TextView tvName;
            public TextView tvCount;
            public RadioButton checkRb;
        }
    }
}
