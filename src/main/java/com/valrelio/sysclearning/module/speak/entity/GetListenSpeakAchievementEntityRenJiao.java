/*
 * Holds the parsed achievement response for the speaking module: a list of second-level
 * submodules, each with its required and finished counts, its average score and a history of dated
 * averages. Both nested types are Serializable so they can travel as Intent extras. Each defines
 * its own ordering for Collections.sort: submodules sort by numeric ID, history entries by score
 * with the highest first.
 */
package com.valrelio.sysclearning.module.speak.entity;

import com.valrelio.sysclearning.module.entity.GetSuccessEntityRenJiao;

import java.io.Serializable;
import java.util.ArrayList;

public class GetListenSpeakAchievementEntityRenJiao extends GetSuccessEntityRenJiao{
	GetListenSpeakAchievementEntityData data;
	
	public static class GetListenSpeakAchievementEntityData implements Serializable{
		public ArrayList<GetListenSpeakAchievementEntityDataSubModules> SubModules;
	}
	
	/**
	 * Sorting a SubModules list through this ordering puts submodules in ascending numeric order
	 * of SecondModuleID.
	 */
	public static class GetListenSpeakAchievementEntityDataSubModules implements Serializable,Comparable<GetListenSpeakAchievementEntityDataSubModules>{
		public String SecondModuleName;
		public String SecondModuleID;
		public String EnglishName;
		public int RequiredTimes;//所需次数
		public int FinishedTimes;//已完成次数
		public Float AverageScore;//平均分
		public ArrayList<GetListenSpeakAchievementEntityDataSubModulesHistory> History;
		@Override
		public int compareTo(GetListenSpeakAchievementEntityDataSubModules another) {
			int resu=0;
			try{
				// The IDs are compared as integers, not strings, so "9" sorts before "10". If
				// either ID fails to parse, the exception is swallowed and the pair compares as
				// equal.
				Integer fIn=Integer.valueOf( this.SecondModuleID);
				Integer akI= Integer.valueOf(another.SecondModuleID);
				if(fIn-akI>0)
					resu=1;
				else if(fIn-akI==0)
					resu=0;
				else
					resu=-1;
			}catch(Exception e){
				
			}
			return resu;
		}
	}
	
	public static class GetListenSpeakAchievementEntityDataSubModulesHistory implements Serializable,Comparable<GetListenSpeakAchievementEntityDataSubModulesHistory>{
		public String Date;
		public Float AverageScore;//平均分
		@Override
		public int compareTo(GetListenSpeakAchievementEntityDataSubModulesHistory another) {
			int resu=0;
			if(this.AverageScore-another.AverageScore>0)
				resu=-1;
			else if(this.AverageScore-another.AverageScore==0)
				resu=0;
			else
				resu=1;
			return resu;
		}
	}
}
