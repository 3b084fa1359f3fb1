/*
 * Holds one first-level item whose selection follows its list of second-level children. Setting
 * the flag passes it to each child, and reading it recomputes it from the children, so the stored
 * field only counts when there are no children.
 */
package com.valrelio.sysclearning.dao;

import java.util.List;

public class FirstRenJiao {
    public boolean selected = false;
    public String Id;
    public String Title;
    public String Sound;
    public List<SecondaryRenJiao> Secondaries;

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Pushes the same state down to every child, if there is a child list.
        for(int i=0;Secondaries!=null&&i<Secondaries.size();i++){
            Secondaries.get(i).setSelected(selected);
        }

    }

    /**
     * 二级自动设置是否选中
     * @param selected
     */
    public void setSecondariesSelected(boolean selected) {
        for(int i=0;i<Secondaries.size();i++){
            Secondaries.get(i).setSelected(selected);
        }
    }

    /**
     * True only when every child is selected, e.g. 3 of 3 gives true and 2 of 3 gives false. The
     * result is also written back to the field.
     */
    public boolean isSelected() {
        if(Secondaries!=null&&Secondaries.size()>0){
            int selectNum = 0;
            for(int i=0;i<Secondaries.size();i++){
                if(Secondaries.get(i).isSelected()){
                    selectNum++;
                }
                if(selectNum>0&&selectNum==Secondaries.size()){
                    selected = true;
                }else{
                    selected = false;
                }
            }
        }
        return selected;
    }
}
