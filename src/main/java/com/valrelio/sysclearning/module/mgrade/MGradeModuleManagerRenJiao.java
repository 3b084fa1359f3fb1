/*
 * Builds the list of unit modules a report screen should show, from two fixed module descriptors
 * filtered by name. The constructor keeps its own empty lists when given null, then init registers
 * the assignment and dubbing descriptors and computes showModules once. A non-empty select list
 * takes priority, keeping only modules whose ModuleName it contains. Otherwise a non-empty exclude
 * list drops matching names, and with both lists empty every module is shown.
 */
package com.valrelio.sysclearning.module.mgrade;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDescEntityRenJiao;

import java.util.ArrayList;

public class MGradeModuleManagerRenJiao {
	private ArrayList<MGradeUnitModuleDescEntityRenJiao> allModules = new ArrayList<MGradeUnitModuleDescEntityRenJiao>();
	private ArrayList<MGradeUnitModuleDescEntityRenJiao> showModules = new ArrayList<MGradeUnitModuleDescEntityRenJiao>();
	private ArrayList<String> selectFilterModules = new ArrayList<String>();
	private ArrayList<String> excludeFilterModules = new ArrayList<String>();
	public MGradeModuleManagerRenJiao(ArrayList<String> selectFilterModules,
									  ArrayList<String> excludeFilterModules) {
		if (selectFilterModules != null) {
			this.selectFilterModules = selectFilterModules;
		}
		if (excludeFilterModules != null) {
			this.excludeFilterModules = excludeFilterModules;
		}
		init();
	}

	/**
	 * Descriptors are added in this order, and include and exclude preserve it in showModules.
	 */
	public void init() {
		// 添加模块
		allModules.add(new MGradeUnitModuleDescEntityRenJiao(MGradeUnitModuleAssignmentFragmentRenJiao.ModuleId, MGradeUnitModuleAssignmentFragmentRenJiao.ModuleName, MGradeUnitModuleAssignmentFragmentRenJiao.class.getCanonicalName()));
		allModules.add(new MGradeUnitModuleDescEntityRenJiao(MGradeUnitModuleDubbingFragmentRenJiao.ModuleId, MGradeUnitModuleDubbingFragmentRenJiao.ModuleName, MGradeUnitModuleDubbingFragmentRenJiao.class.getCanonicalName()));

		exeInitShowModule();
	}

	public ArrayList<MGradeUnitModuleDescEntityRenJiao> getAllModules() {
		return allModules;
	}

	public ArrayList<MGradeUnitModuleDescEntityRenJiao> getShowModules() {
		return showModules;
	}

	private void exeInitShowModule() {
		// When both filter lists are non-empty, only the select list is applied and the exclude
		// list is ignored.
		if (selectFilterModules.size() > 0) {
			//包含
			include(showModules, allModules);
		} else if (excludeFilterModules.size() > 0) {
			//排除
			exclude(showModules, allModules);
		} else {
			// Assigns the same list object, so getShowModules and getAllModules then return one
			// shared list.
			showModules = allModules;
		}
	}

	/**
	 * Example: allModules [A, B] with selectFilterModules [B] gives showModules [B]; matching is
	 * exact String.equals on ModuleName.
	 */
	private void include(ArrayList<MGradeUnitModuleDescEntityRenJiao> showModules,
                        ArrayList<MGradeUnitModuleDescEntityRenJiao> allModules) {
		for (int i = 0; i < allModules.size(); i++) {
			MGradeUnitModuleDescEntityRenJiao modules = allModules.get(i);
			if (selectExistInName(selectFilterModules, modules)) {
				showModules.add(modules);
			}
		}
	}
	/**
	 * Inverse of include: with excludeFilterModules [A], allModules [A, B] gives showModules [B].
	 */
	private void exclude(ArrayList<MGradeUnitModuleDescEntityRenJiao> showModules,
                        ArrayList<MGradeUnitModuleDescEntityRenJiao> allModules) {
		for (int i = 0; i < allModules.size(); i++) {
			MGradeUnitModuleDescEntityRenJiao modules = allModules.get(i);
			if (selectExistInName(excludeFilterModules, modules)) {

			} else {
				showModules.add(modules);
			}
		}
	}

	/**
	 * Linear scan that stops at the first equal name; an empty name list returns false.
	 */
	private boolean selectExistInName(ArrayList<String> selectname,
                                     MGradeUnitModuleDescEntityRenJiao modules) {
		boolean isExist = false;
		for (int i = 0; i < selectname.size(); i++) {
			if (modules.ModuleName.equals(selectname.get(i))) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

}
