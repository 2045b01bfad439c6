package com.calvelin.xcamera.data.model.bean.workgroup.template;

/**
 * A row of the template library. type 0 is a category in the menu (position is where its header
 * stands in the template list), 1 a category header holding its template count, 2 a template.
 */
public class WaterMarkTemplateWrapper {
    public int type;
    public CategoriesBean categoriesBean;
    public TemplatesBean templatesBean;
    public String categroyName;
    public int templatesNum;
    public int position;
    public boolean isMenuChoose;

    public WaterMarkTemplateWrapper(CategoriesBean categoriesBean, int position, boolean isMenuChoose) {
        this.type = 0;
        this.categoriesBean = categoriesBean;
        this.position = position;
        this.isMenuChoose = isMenuChoose;
    }

    public WaterMarkTemplateWrapper(CategoriesBean categoriesBean, int templatesNum, String categroyName, int type) {
        this.type = type;
        this.categoriesBean = categoriesBean;
        this.templatesNum = templatesNum;
        this.categroyName = categroyName;
    }

    public WaterMarkTemplateWrapper(TemplatesBean templatesBean, String categroyName, int type) {
        this.type = type;
        this.templatesBean = templatesBean;
        this.categroyName = categroyName;
    }
}
