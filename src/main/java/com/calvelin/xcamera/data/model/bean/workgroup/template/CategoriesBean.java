package com.calvelin.xcamera.data.model.bean.workgroup.template;

import java.util.List;

/**
 * A category of the template library. The field name keeps the server's spelling.
 */
public class CategoriesBean {
    public String categroyName;
    public List<TemplatesBean> templates;
}
