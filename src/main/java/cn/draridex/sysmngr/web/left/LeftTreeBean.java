/*
 * Turns a flat list of RightObject rights into a three-level menu tree, written as a
 * JavaScript-style array literal for the left-hand menu. getTreeMenus first groups every right
 * under its parent ID. It then walks the root rights, their children and their grandchildren in
 * list order. It keeps only rights that have an entry in ConfUtil.getMenus(), and takes titles and
 * URLs from that entry. Only third-level items get a url, and deeper rights are never reached.
 */
package cn.draridex.sysmngr.web.left;

import cn.draridex.framework.service.json.JSONUtilities;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.sysmngr.service.security.RightObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 用于生成左面树型菜单
 */
public class LeftTreeBean {


    /**
     * lst must be an ArrayList of RightObject, because it is cast before iteration; the builder
     * comes back empty when no right sits at the root, and as "[]" when root rights exist but none
     * has a menu entry.
     */
    public StringBuilder getTreeMenus(List lst, HttpServletRequest request) {
    	String contextPath = request.getContextPath();
        StringBuilder model = new StringBuilder("");
        String RightName = "";
        String RightURL = "";
        Map<String, List<RightObject>> rightMap = new HashMap<String, List<RightObject>>(); //用于生成树形菜单
        //1 创建每个父ID下面的菜单
        for (RightObject ro : (ArrayList<RightObject>) lst) {
            String parentId = ro.getParentID();
            // Null, blank and "0" (any case) parent IDs all go into the "0" bucket, which is the
            // only bucket read as roots.
            if (parentId == null || parentId.trim().length() == 0 || parentId.equalsIgnoreCase("0")) {
                parentId = "0"; //是默认的根结点
            }
            if (!rightMap.containsKey(parentId)) {
                rightMap.put(parentId, new ArrayList<RightObject>());
            }
            rightMap.get(parentId).add(ro);
        }
        //2 根结点下面的菜单
        List<RightObject> rootRights = rightMap.get("0");
        if (rootRights != null) {
            model.append("[");
            Map<String, Map<String, String>> menus = ConfUtil.getMenus();
            for (RightObject ro : rootRights) {
                // A right without a menu entry is skipped together with its whole subtree, because
                // children are only reached through their emitted parent.
                if(!menus.containsKey(ro.getRightID())) {
                	continue;
                }
                RightName = menus.get(ro.getRightID()).get("RIGHTNAME");
                RightURL = "";
                model.append('{').append("key:").append(JSONUtilities.quote(ro.getRightID()))
                        .append(",title:").append(JSONUtilities.quote(RightName));
                // A right becomes a folder when any right names it as parent, even if all those
                // children are filtered out later, which leaves an empty children array.
                if (rightMap.containsKey(ro.getRightID())) {
                    model.append(",isFolder:true,children:[\n");
                    for (RightObject childRight : rightMap.get(ro.getRightID())) {
                        Map<String, String> childMenu =menus.get(childRight.getRightID());
                        //注意没有权限的菜单是拿不到的

                        if(childMenu ==null) {
                        	continue;
                        }
                        RightName = childMenu.get("RIGHTNAME");

                        model.append("\t{").append("key:").append(JSONUtilities.quote(childRight.getRightID()))
                                .append(",title:").append(JSONUtilities.quote(RightName));
                        if (rightMap.containsKey(childRight.getRightID())) {
                            model.append(",isFolder:true,children:[\n");
                            for (RightObject leafRight : rightMap.get(childRight.getRightID())) {

                                if(!menus.containsKey(leafRight.getRightID())) {
                                	continue;
                                }

                                RightName = menus.get(leafRight.getRightID()).get("RIGHTNAME");
                                RightURL = menus.get(leafRight.getRightID()).get("URL")+"";

                                String BUSSFUNCID = leafRight.getBussFuncID();
                                String split = RightURL.indexOf("?") >= 0 ? "&" : "?";
                                // For example, contextPath "/app", URL "/x/y.do", right R1 and
                                // function F1 give "/app/x/y.do?RightID=R1&_menuID=R1&funcID=F1";
                                // a URL that already holds "?" gets "&" instead, and backslashes
                                // become slashes.
                                String url = contextPath + RightURL.replace('\\', '/') + split
                                	+ "RightID=" + leafRight.getRightID()
                                	+ "&_menuID=" + leafRight.getRightID()
                                	+ "&funcID=" + BUSSFUNCID;

                                model.append("\t\t{").append("key:").append(JSONUtilities.quote(leafRight.getRightID()))
                                    .append(",title:").append(JSONUtilities.quote(RightName))
                                    .append(",url:").append(JSONUtilities.quote(url)).append("},\n");
                            }
                            // Deleting at length-2 removes the comma of the last ",\n" but keeps
                            // the newline; the same trim closes each of the three levels.
                            if (model.toString().endsWith(",\n")) { //去掉最后一项后的逗号
                                model.deleteCharAt(model.length() - 2);
                            }
                            model.append("\t\t]");
                        }
                        model.append("},\n");
                    }
                    if (model.toString().endsWith(",\n")) { //去掉最后一项后的逗号
                        model.deleteCharAt(model.length() - 2);
                    }
                    model.append("\t]");
                }
                model.append("},\n");
            }
            if (model.toString().endsWith(",\n")) { //去掉最后一项后的逗号
                model.deleteCharAt(model.length() - 2);
            }
            model.append(']');
        }
        return model;
    }


}
