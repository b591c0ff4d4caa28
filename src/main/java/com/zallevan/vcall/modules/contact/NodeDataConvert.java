/*
 * Turns a flat contact list into a tree linked by id and parent id. getAllNode copies the list
 * into the working list and takes the entry whose id is empty as the root. findAndAddChild then
 * recursively attaches every entry whose pId equals a node's id. Entries leave the working list as
 * they are placed, so each is used at most once, and entries whose parent is never placed are left
 * out.
 */
package com.zallevan.vcall.modules.contact;

import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 组织通讯录数据转换为树形数据
 */
public class NodeDataConvert {

	/**
	 * Shared by all calls on the instance and cleared at the start of each getAllNode.
	 */
	private List<MyContacts> listForNode;

	public NodeDataConvert() {
		listForNode = new ArrayList<>();
	}

	public Node getAllNode(List<MyContacts> list) {
		Node node;
		if (list == null) {
			return null;
		}
		listForNode.clear();
		listForNode.addAll(list);
		// Null when no entry has an empty id, in which case findAndAddChild does nothing and null
		// is returned.
		node = getNodesById("");
		findAndAddChild(node);
		return node;
	}

	/**
	 * 通过id查得对应节点
	 * 
	 * @param pId
	 *            节点id
	 * @return 对应的节点，找不到时为null
	 */
	private Node getNodesById(String pId) {
		Node node;
		MyContacts myContacts = getContactsById(pId);
		if (myContacts == null) {
			return null;
		}
		node = contactToNode(myContacts);
		return node;
	}

	private MyContacts getContactsById(String id) {

		if (listForNode == null || id == null) {
			return null;
		}
		for (MyContacts myContacts : listForNode) {
			if (myContacts.getId().equals(id)) {
				listForNode.remove(myContacts);
				return myContacts;
			}
		}

		return null;
	}

	private Node findAndAddChild(Node node) {
		if (node == null) {
			return null;
		}
		// Children leave the working list before recursing into them, so no entry can be attached
		// under two parents.
		List<MyContacts> myContactsList = getContactsByPid(node.getId());
		if (myContactsList == null) {
			return null;
		}
		List<Node> nodes = new ArrayList<>();
		// 将子联系人转换为子节点放入数组
		for (MyContacts myContacts : myContactsList) {
			Node child = contactToNode(myContacts);
			findAndAddChild(child);
			nodes.add(child);
		}
		node.setChild(nodes);

		return node;
	}

	private List<MyContacts> getContactsByPid(String pid) {
		List<MyContacts> list;
		if (listForNode == null || pid == null) {
			return null;
		}
		list = new ArrayList<>();
		for (Iterator<MyContacts> it = listForNode.iterator(); it
				.hasNext();) {
			MyContacts con = it.next();
			if (con.getpId().equals(pid)) {
				list.add(con);
				it.remove();
			}
		}
		listForNode.removeAll(list);
		return list;
	}

	/**
	 * 
	 * 方法描述：MyContacts转为树形结构Node
	 * 
	 * @param myContacts
	 * @return Node
	 */
	private Node contactToNode(MyContacts myContacts) {
		Node node;
		if (myContacts == null) {
			return null;
		}
		node = new Node();
		node.setName(myContacts.getName());
		node.setId(myContacts.getId());
		node.setJob(myContacts.getJob());
		node.setPhone(myContacts.getIpPhone());
		node.setImage(myContacts.getPhotoUrl());
		node.setType(myContacts.getType());
		node.setChildCount(myContacts.getChildCount());
		node.setMyContacts(myContacts);

		return node;
	}

}
