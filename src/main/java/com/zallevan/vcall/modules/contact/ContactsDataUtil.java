/*
 * Formats contact department strings and joins contact ids; a department string is split on '=',
 * ',' or '-', and its odd-position parts are read from the end.
 */
package com.zallevan.vcall.modules.contact;

import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.StringUtil;

import java.util.List;

public class ContactsDataUtil {

	public static CharSequence getJobStr(MyContacts cont){
		CharSequence charSequence = null;
		if(cont!=null){
			String dept = cont.getDept();
			String job = cont.getJob();
			charSequence = getJobStr(dept,job);
		}

		return charSequence;
	}

	public static CharSequence getJobStr(String dept, String job){
		CharSequence charSequence = null;
		if(dept!=null && job!=null){
			final String regex = "[=,-]";
			String[] arrays = dept.split(regex);
			StringBuilder builder  = new StringBuilder();
			// Walks back from the last part, keeping non-blank odd-index parts. Dept "a=X,b=Y"
			// splits to [a, X, b, Y], giving "Y X " before the job.
			for(int i=arrays.length-1; i>=0; i--){
				if(i%2==1){
					if (StringUtil.isNotBlank(arrays[i])){
						builder.append(arrays[i].trim()).append(" ");
					}
				}
			}
			builder.append(job);
			charSequence = builder.toString();
		}

		return charSequence;
	}

	public static String getFullDeptPath(MyContacts cont){
		if(cont==null){
			return null;
		}
		return getFullDeptPath(cont.getDept());
	}

	public static String getFullDeptPath(String dept_) {
		String dept = StringUtil.null2blank(dept_);
		final String regex = "[=,-]";
		String[] arrays = dept.split(regex);
		String result;
		// One or two parts return the last one, so "a=X" gives "X". Longer paths step back by two,
		// so "a=X,b=Y,c=Z" gives "Z / Y / X".
		if (arrays.length <= 2) {
			result = arrays[arrays.length - 1];
		} else {
			StringBuilder builder = new StringBuilder();
			for (int i = arrays.length - 1; i >= 0; i -= 2) {
				if (StringUtil.isNotBlank(arrays[i])) {
					builder.append(" / ").append(arrays[i].trim());
				}
			}
			result = builder.substring(" / ".length());
		}

		return result;
	}


	public static String getIds(List<MyContacts> list){
		String ids = null;
		if(list!=null){
			StringBuffer buffer = new StringBuffer();
			for (MyContacts cont : list) {
				buffer.append(";").append(cont.getId());
			}

			// An empty list leaves the buffer empty, so null is returned; [A, B] gives "A;B".
			if(buffer.length() >= 1){
				ids = buffer.substring(";".length());
			}
		}

		return ids;
	}
}
