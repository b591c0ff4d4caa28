/*
 * Builds the enterprise directory tree in memory. Each node holds display fields, a link to its
 * MyContacts row, a parent pointer, a child list, and expanded and checked flags for the UI. Only
 * setChild assigns parent pointers, so a tree must be assembled through it for getLevel, isRoot
 * and isParentCollapsed to be right. Those three walk up the parent chain on every call.
 */
package com.zallevan.vcall.modules.contact.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业通讯录树形结构的节点，type 为 0 表示部门，1 表示人员。
 */
public class Node {

	private String id;
	private String name;
	private String job;
	private String phone;
	private String image;
	private int type;
	private int childCount;
	private MyContacts myContacts;

	private Node parent;
	/**
	 * Starts empty, so isLeaf works before setChild is called. getChildren returns this live list,
	 * and a child added to it directly keeps a null parent.
	 */
	private List<Node> children = new ArrayList<Node>();

	private boolean expanded = false;
	private boolean checked = false;

	public Node() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public MyContacts getMyContacts() {
		return myContacts;
	}

	public void setMyContacts(MyContacts myContacts) {
		this.myContacts = myContacts;
	}

	public Node getParent() {
		return parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * 设置子节点，并把每个子节点的父节点设为当前节点
	 */
	public void setChild(List<Node> children) {
		// A null argument becomes a fresh empty list, so children is never null and isLeaf never
		// throws.
		this.children = children == null ? new ArrayList<Node>() : children;
		for (Node child : this.children) {
			child.parent = this;
		}
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * 根节点为 0 级，每向下一层加一
	 */
	public int getLevel() {
		// Recursive, so the cost grows with depth. A node two levels below the root returns 0 + 1
		// + 1 = 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 任一上级节点为收起状态时返回 true
	 */
	public boolean isParentCollapsed() {
		// Stops at the first collapsed ancestor. A root has no parent, so it returns false.
		for (Node p = parent; p != null; p = p.parent) {
			if (!p.expanded) {
				return true;
			}
		}
		return false;
	}
}
