/*
 * Plain serializable record of an id, a name, an int type and a selection flag.
 */
package com.cyvonia.nmgfp.android.phone.helplog.bean;

import java.io.Serializable;

public class ChooseBean implements Serializable {
    public String id;
    public String name;
    public int type;
    public boolean isSelect;
}
