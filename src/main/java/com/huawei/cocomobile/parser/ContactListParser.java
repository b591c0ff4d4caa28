/*
 * Builds the SOAP request that lists enterprise address book entries and turns the reply into a
 * Page of Contact objects. parser2RequestParams checks its arguments, puts the session in the
 * request and calls addFilter to attach sorting, paging and an optional search. On the reply side,
 * parserResult walks the page node and copies the paging fields. It hands each data node to
 * parserFromSoap, which flattens a key/value list into a Contact whose phone holds every telephone
 * and mobile number joined by SEPARATOR. parserResult then splits that string back into one
 * Contact per number.
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.Page;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ContactListParser extends BaseParser {

	private static final String NODE_CONTACTOR_FILTER 	= "enterpriseAddressbookFilter";

	private static final String NODE_CONTACTOR 			= "contactor";
	private static final String NODE_USER_ID 			= "userID";
	private static final String NODE_CONTACTOR_ID 		= "contactorID";
	private static final String NODE_ADDRESS_BOOK_TYPE	= "AddressBookType";

	private static final String NODE_ID 				= "id";
	private static final String NODE_NAME 				= "name";
	private static final String NODE_PHONE 				= "phone";
	private static final String NODE_TELEPHONE 			= "telephone";
	private static final String NODE_TELEPRESENCE		= "telepresence";
	private static final String NODE_MOBILE 			= "mobile";
	private static final String NODE_EMAIL 				= "email";
	private static final String NODE_IMPU 				= "impu";
	private static final String NODE_DESCRIPTION 		= "description";
	private static final String NODE_TEL_PHONE			= "phone";
	private static final String NODE_TEL_LEFTPHONE 		= "leftPhone";
	private static final String NODE_TEL_RIGHTPHONE 	= "rightPhone";
	private static final String NODE_TEL_DESCRIPTION 	= "description";
	/**
	 * Joins numbers in parserFromSoap and splits them in parserResult; split treats it as a regex,
	 * and this character has no special meaning there.
	 */
	private static final String SEPARATOR 				= "±";
	
	protected static final boolean DEFAULT_IS_ASCEND = true;
	protected static final String DEFAULT_SORT_FIELD = "name";

	// ~~~~~~~~~~~~~~~~~~~~

	public SoapObject parser2RequestParams(String session, String userID,
			String contactName, String adressBookType) {
		// A null or whitespace-only session, or a null adressBookType, throws before any request
		// is built.
		if(session == null || "".equals(session.trim())){
			throw new RuntimeException("用户session不能为空。");
		}
	
		if(adressBookType == null) {
			throw new RuntimeException("地址簿类型 不能为空。");
		}

		SoapObject request = new SoapObject("http://service.example/webservice/types", "ListEnterpriseAddressbookRequest");
		request.addProperty("session", session);
		addFilter(request, contactName);
		
		return request;
	}



	private void addFilter(SoapObject parent, String searchKey){
		
		// #2 Built enterpriseAddressbookFilter node.
		SoapObject filterRequest = new SoapObject(null, NODE_CONTACTOR_FILTER);
		filterRequest.addProperty("isAscend", DEFAULT_IS_ASCEND);
		filterRequest.addProperty("sortField", DEFAULT_SORT_FIELD);
		// Requests the first page with room for 10000 entries, so a single call can return up to
		// that many contacts sorted by name ascending.
		filterRequest.addProperty("pageIndex", 1);
		filterRequest.addProperty("pageSize", 10000);
		
		// #3 Built conditions node.
		if(!TextUtils.isEmpty((searchKey))){
			SoapObject condition = new SoapObject(null, "conditions");
			// addProperty appends rather than replaces, so four separate key children are sent,
			// each naming a field the value is matched against with like.
			condition.addProperty("key", "name");
			condition.addProperty("key", "mobile");
			condition.addProperty("key", "telephone");
			condition.addProperty("key", "email");
			condition.addProperty("value", searchKey);		// searchKey
			condition.addProperty("matching", "like");
			filterRequest.addSoapObject(condition);
		}
        parent.addSoapObject(filterRequest);
	}

	// ~~~~~~~~~~~~~~~~~~~~

	/**
	 * Builds a page of contacts; a contact with several phone numbers
	 * becomes one entry per number.
	 */
	public Page<Contact> parserResult(SoapObject callLogSoapObject){
		Page<Contact> pages = new Page<Contact>();
		if(callLogSoapObject != null ){
			// Only the page child is read; its properties are dispatched by name, so their order
			// does not matter.
			SoapObject page = (SoapObject) callLogSoapObject.getPropertySafely("page");
			int callCount =  page.getPropertyCount();
			for (int j = 0; j < callCount; j++) {
				PropertyInfo pageInfo = new PropertyInfo();
				page.getPropertyInfo(j, pageInfo);
				String nodeName = pageInfo.getName();
				if ("index".equals(nodeName)) {
					// index and total must be numeric text; Integer.valueOf otherwise throws
					// NumberFormatException, which is not caught here.
					pages.setCurrentPage(Integer.valueOf(pageInfo.getValue()
							.toString()));
				} else if ("total".equals(nodeName)) {
					pages.setTotalPage(Integer.valueOf(pageInfo.getValue()
							.toString()));
				}  else if ("hasFirst".equals(nodeName)) {
					// Boolean.valueOf gives true only for the text true, ignoring case; any other
					// text gives false.
					pages.setHasFirst(Boolean.valueOf(pageInfo.getValue().toString()));
				} else if ("hasLast".equals(nodeName)) {
					pages.setHasLast(Boolean.valueOf(pageInfo.getValue().toString()));
				}else if ("hasNext".equals(nodeName)) {
					pages.setHasNext(Boolean.valueOf(pageInfo.getValue().toString()));
				}else if ("hasPrev".equals(nodeName)) {
					pages.setHasPrev(Boolean.valueOf(pageInfo.getValue().toString()));
				}else if("data".equals(nodeName)){
					Contact contact = parserFromSoap((SoapObject)pageInfo.getValue());
					String phone = contact.getPhone();
					if(!TextUtils.isEmpty(phone)){
						// String.split drops trailing empty strings, so the separator after the
						// last number adds no entry: 555±777± becomes [555, 777], giving two
						// contacts.
						String[] phones = phone.split(SEPARATOR);
						for (int i = 0; i < phones.length; i++) {
							if(!TextUtils.isEmpty(phones[i])){
								// Each copy carries the name, email, mobile and one number; the id
								// and description of the parsed contact are not copied.
								Contact contact_ = new Contact();
								contact_.setName(contact.getName());
								contact_.setPhone(phones[i]);
								contact_.setEmail(contact.getEmail());
								contact_.setMobile(contact.getMobile());
								pages.addData(contact_);
							}
						}
					}else{
						// A contact with no telephone or mobile is added once, as parsed, with an
						// empty phone.
						pages.addData(contact);
					}
				}
			}
		}
		return pages;
	}
	
	/**
	 * Each child is a SoapObject holding a key and a value; a missing or nested value becomes an
	 * empty string, so the setters never receive null.
	 */
	private Contact parserFromSoap(SoapObject object){
		int count = object.getPropertyCount();
		Contact contact = new Contact();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < count; i++){
			SoapObject node = (SoapObject) object.getProperty(i);
			String key = node.getPropertyAsString("key");
			Object value_ = node.getProperty("value");
			String value = "";
			if(value_ == null) value = "";
			else if(value_ instanceof SoapObject) value = "";
			else value = value_.toString();
			if(NODE_ID.equals(key)) {
				contact.setId(value);
			}else if(NODE_NAME.equals(key)){
				contact.setName(value);
			}else if(NODE_TELEPHONE.equals(key)){
				// Empty numbers are skipped so they add no separator; telephone and mobile enter
				// the joined string in the order they appear.
				if(!TextUtils.isEmpty(value)){
					sb.append(value);
					sb.append(SEPARATOR);
				}
			}else if(NODE_EMAIL.equals(key)){
				contact.setEmail(value);
			}else if(NODE_MOBILE.equals(key)) {
				if(!TextUtils.isEmpty(value)){
					sb.append(value);
					sb.append(SEPARATOR);
				}
				// The mobile is both kept on its own and included in the joined phone: with
				// telephone 555 then mobile 777, phone becomes 555±777±.
				contact.setMobile(value);
			}else if(NODE_DESCRIPTION.equals(key)){
				contact.setDescription(value);
			}
		}
		contact.setPhone(sb.toString());
		return contact;
	}
}
