/*
 * Serializable holder for a group's identifier, name, number, description and bulletin; setters
 * are protected so only code in this package can fill it, while getters are public.
 */
package com.huawei.rcs.pubgroup;

import java.io.Serializable;

public class PubGroupSummary implements Serializable {
    /**
     * Fixed value, so Java serialization checks this number instead of one computed from the class
     * shape.
     */
    private static final long serialVersionUID = 3705637829572140757L;
    private String groupId;
    private String name;
    private String number;
    private String description;
    private String bulletin;
    protected void setGroupId(String uri){
        groupId = uri;
    }
    public String getGroupId(){
        return groupId;
    }
    protected void setName(String uri){
        name = uri;
    }
    public String getName(){
        return name;
    }
    protected void setNumber(String uri){
        number = uri;
    }
    public String getNumber(){
        return number;
    }
    protected void setDescription(String uri){
        description = uri;
    }
    public String getDescription(){
        return description;
    }
    protected void setBulletin(String uri){
        bulletin = uri;
    }
    public String getBulletin(){
        return bulletin;
    }
}
