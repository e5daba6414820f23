/*
 * Looks up contacts by id in the application-wide contact map to return a face file id, a name, or
 * several names joined into one string. Each method returns null when its id argument is empty or
 * null or the map is null; the single-id lookups also return null for an unknown id.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactUtil
{
    public static String getContactFaceFileid(String id){
        String fileid=null;
        if(!StringUtil.isEmpty(id)){
            HashMap<String,Contact> contacts=FPApp.getInstance().getContactMap();
            if(contacts!=null){
                Contact contact=contacts.get(id);
                if(contact!=null){
                    fileid=contact.getFileid();
                }
            }
        }
        return fileid;
    }

    public static String getContactName(String id){
        String contactName=null;
        if(!StringUtil.isEmpty(id)){
            HashMap<String,Contact> contacts=FPApp.getInstance().getContactMap();
            if(contacts!=null){
                Contact contact=contacts.get(id);
                if(contact!=null){
                    contactName=contact.getName();
                }
            }
        }
        return contactName;
    }

    /**
     * Joins the names of the ids found in the map with "、", in list order, skipping unknown ids.
     * For example, ids [a, b, c] with b unknown gives "nameA、nameC", while no match at all gives
     * an empty string rather than null.
     */
    public static String getContactNames(ArrayList<String> ids){
        String contactNames=null;
        if(ids!=null) {
            HashMap<String, Contact> contacts = FPApp.getInstance().getContactMap();
            if (contacts != null) {
                contactNames="";
                for (int i = 0; i < ids.size(); i++) {
                    Contact contact=contacts.get(ids.get(i));
                    if(contact!=null){
                        if(contactNames.length()==0){
                            contactNames=contact.getName();
                        }else{
                            contactNames+="、"+contact.getName();
                        }
                    }
                }
            }
        }
        return contactNames;
    }


}
