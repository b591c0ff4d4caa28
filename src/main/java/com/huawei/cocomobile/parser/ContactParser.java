/*
 * Converts between Contact objects and the SOAP messages that create, modify, remove and display
 * an address book contact. Each parser2 method first throws RuntimeException for a blank session
 * or user ID, and then for a missing contact or a blank contact ID. It then builds a request
 * carrying the session and userID. Create and modify both embed a contactor node built by
 * convertContact2Params, which adds a telepresence child through convertTelepresence2Params when
 * one is set. paserResultToBean reads the contactor node of a reply back into a Contact.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.Telepresence;
import com.huawei.cocomobile.types.TypeValidator;
import com.huawei.cocomobile.types.Types;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ContactParser extends BaseParser {

	private static final String NODE_CONTACTOR = "contactor";
	private static final String NODE_USER_ID = "userID";
	private static final String NODE_CONTACTOR_ID = "contactorID";
	/**
	 * Lower-case spelling used by display requests, contactor nodes and replies; remove requests
	 * use the capitalised constant below.
	 */
	private static final String NODE_ADDRESS_BOOK_TYPE = "addressBookType";
	/**
	 * 解决多种方式地址簿类型
	 */
	private static final String NODE_ADDRESS_BOOK_TYPE_1 = "AddressBookType";

	private static final String NODE_ID = "id";
	private static final String NODE_NAME = "name";
	private static final String NODE_PHONE = "phone";
	private static final String NODE_TELEPRESENCE = "telepresence";
	private static final String NODE_MOBILE = "mobile";
	private static final String NODE_EMAIL = "email";
	private static final String NODE_IMPU = "impu";
	private static final String NODE_DESCRIPTION = "description";
	private static final String NODE_TEL_PHONE = "phone";
	private static final String NODE_TEL_LEFTPHONE = "leftPhone";
	private static final String NODE_TEL_RIGHTPHONE = "rightPhone";
	private static final String NODE_TEL_DESCRIPTION = "description";

	// ~~~~~~~~~~~~~~~~~~~~

	public SoapObject parser2CreateRequestParams(String session, String userID,
			Contact contact) {
		// Checks run in this order, so when several arguments are bad the session error is the one
		// reported.
		if (session == null || "".equals(session.trim())) {
			throw new RuntimeException("用户session不能为空。");
		}
		if (userID == null || "".equals(userID.trim())) {
			throw new RuntimeException("用户ID 不能为空。");
		}
		if (contact == null) {
			throw new RuntimeException("联系人信息不能为空。");
		}

		SoapObject request = new SoapObject("http://service.example/webservice/types",
				"CreateContactor");
		request.addProperty("session", session);
		request.addProperty(NODE_USER_ID, userID);
		// Create and modify send the same contactor node; only the operation name differs.
		SoapObject soapobject_contactor = convertContact2Params(contact);
		request.addSoapObject(soapobject_contactor);
		return request;
	}

	// ~~~~~~~~~~~~~~~~~~~~

	public SoapObject parser2ModifyRequestParams(String session, String userID,
			Contact contact) {
		if (session == null || "".equals(session.trim())) {
			throw new RuntimeException("用户session不能为空。");
		}
		if (userID == null || "".equals(userID.trim())) {
			throw new RuntimeException("用户ID 不能为空。");
		}
		if (contact == null) {
			throw new RuntimeException("联系人信息不能为空。");
		}

		SoapObject request = new SoapObject("http://service.example/webservice/types",
				"ModifyContactor");
		request.addProperty("session", session);
		request.addProperty(NODE_USER_ID, userID);
		SoapObject soapobject_contactor = convertContact2Params(contact);
		request.addSoapObject(soapobject_contactor);
		return request;
	}

	// ~~~~~~~~~~~~~~~~~~~~

	public SoapObject parser2RemoveRequestParams(String session, String userID,
			String contactID, String adressBookType) {
		if (session == null || "".equals(session.trim())) {
			throw new RuntimeException("用户session不能为空。");
		}
		if (userID == null || "".equals(userID.trim())) {
			throw new RuntimeException("用户ID 不能为空。");
		}
		if (contactID == null || "".equals(contactID.trim())) {
			throw new RuntimeException("联系人人ID不能为空。");
		}

		SoapObject request = new SoapObject("http://service.example/webservice/types",
				"RemoveContactor");
		request.addProperty("session", session);
		request.addProperty(NODE_USER_ID, userID);
		request.addProperty(NODE_CONTACTOR_ID, contactID);
		// Unlike the IDs, the address book type is not checked and is written as given.
		request.addProperty(NODE_ADDRESS_BOOK_TYPE_1, adressBookType);
		return request;
	}

	// ~~~~~~~~~~~~~~~~~~~~

	public SoapObject parser2DisplayRequestParams(String session, String userId,
			String contactId, Types.AddressBookType addressBookType) {
		if (session == null || "".equals(session.trim())) {
			throw new RuntimeException("用户session不能为空。");
		}
		if (userId == null || "".equals(userId.trim())) {
			throw new RuntimeException("用户ID 不能为空。");
		}
		if (contactId == null || "".equals(contactId.trim())) {
			throw new RuntimeException("联系人人ID不能为空。");
		}

		SoapObject request = new SoapObject("http://service.example/webservice/types",
				"DisplayContactor");
		request.addProperty("session", session);
		request.addProperty(NODE_USER_ID, userId);
		request.addProperty(NODE_CONTACTOR_ID, contactId);
		// The enum itself is the property value here, whereas remove takes the type as a String.
		request.addProperty(NODE_ADDRESS_BOOK_TYPE, addressBookType);
		return request;
	}

	// ~~~~~~~~~~~~~~~~~~~~

	public Contact paserResultToBean(SoapObject soap) {
		if (soap == null) {
			return null;
		}
		int count;
		Contact contact;

		// Fields of the contactor child are matched by name, so their order does not matter and
		// unknown names are ignored.
		final SoapObject contactorObject = (SoapObject) soap
				.getProperty(NODE_CONTACTOR);
		contact = new Contact();
		count = contactorObject.getPropertyCount();
		for (int i = 0; i < count; i++) {
			PropertyInfo propertyIfc = new PropertyInfo();
			contactorObject.getPropertyInfo(i, propertyIfc);
			String name = propertyIfc.getName();
			// A null value is read as an empty string rather than the text "null".
			String value = propertyIfc.getValue() == null ? "" : String.valueOf(propertyIfc.getValue());
			if (NODE_ID.equals(name)) {
				contact.setId(value);
			} else if (NODE_NAME.equals(name)) {
				contact.setName(value);
			} else if (NODE_PHONE.equals(name)) {
				contact.setPhone(value);
			} else if (NODE_TELEPRESENCE.equals(name)) {
				// telepresence is not read back
			} else if (NODE_MOBILE.equals(name)) {
				contact.setMobile(value);
			} else if (NODE_EMAIL.equals(name)) {
				contact.setEmail(value);
			} else if (NODE_IMPU.equals(name)) {
				contact.setImpu(value);
			} else if (NODE_DESCRIPTION.equals(name)) {
				contact.setDescription(value);
			} else if (NODE_ADDRESS_BOOK_TYPE.equals(name)) {
				// The reply's text is turned back into the address book type through
				// TypeValidator.
				contact.setAddressBookType(TypeValidator
						.checkAddressBookType(value));
			}
		}
		return contact;
	}

	// ~~~~~~~~~~~~~~~~~~~~

	private SoapObject convertContact2Params(Contact contact) {
		SoapObject soapobjectContact = new SoapObject(null, NODE_CONTACTOR);
		// Every field is added even when its value is null, in this fixed order from id to
		// description.
		soapobjectContact.addProperty(NODE_ID, contact.getId());
		soapobjectContact.addProperty(NODE_NAME, contact.getName());
		soapobjectContact.addProperty(NODE_PHONE, contact.getPhone());
		soapobjectContact.addProperty(NODE_MOBILE, contact.getMobile());
		soapobjectContact.addProperty(NODE_EMAIL, contact.getEmail());
		soapobjectContact.addProperty(NODE_IMPU, contact.getImpu());
		soapobjectContact.addProperty(NODE_ADDRESS_BOOK_TYPE,
				contact.getAddressBookType());
		soapobjectContact.addProperty(NODE_DESCRIPTION,
				contact.getDescription());

		// The telepresence child is only present when the contact has one, and it follows
		// description.
		if (contact.getTelepresence() != null) {
			SoapObject soapobjectTelepresence = convertTelepresence2Params(contact
					.getTelepresence());
			soapobjectContact.addSoapObject(soapobjectTelepresence);
		}
		return soapobjectContact;
	}

	private SoapObject convertTelepresence2Params(Telepresence telepresence) {
		SoapObject soapobjectTelepresence = new SoapObject(null,
				NODE_TELEPRESENCE);
		// Written as phone, rightPhone, leftPhone, description; phone and description share names
		// with contactor fields but sit inside the telepresence node.
		soapobjectTelepresence.addProperty(NODE_TEL_PHONE,
				telepresence.getPhone());
		soapobjectTelepresence.addProperty(NODE_TEL_RIGHTPHONE,
				telepresence.getRightPhone());
		soapobjectTelepresence.addProperty(NODE_TEL_LEFTPHONE,
				telepresence.getLeftPhone());
		soapobjectTelepresence.addProperty(NODE_TEL_DESCRIPTION,
				telepresence.getDescription());
		return soapobjectTelepresence;
	}
}
