package com.calvelin.xcamera.data.model.bean.workgroup.template;

/**
 * One row of the template chooser. Type 0 is a menu entry (a category, with the position of its
 * header in the template list), type 1 a category header (with its template count), type 2 a
 * template under its category.
 */
public class WaterMarkTemplateWrapper {
    public int type;
    public CategoriesBean categoriesBean;
    public CategoriesBean.TemplatesBean templatesBean;
    public String categroyName;
    public int templatesNum;
    public int position;
    public boolean isMenuChoose;

    public WaterMarkTemplateWrapper(CategoriesBean categoriesBean, int position, boolean isMenuChoose) {
        this.type = 0;
        this.categoriesBean = categoriesBean;
        this.categroyName = categoriesBean.categroyName;
        this.position = position;
        this.isMenuChoose = isMenuChoose;
    }

    public WaterMarkTemplateWrapper(CategoriesBean categoriesBean, int templatesNum, String categroyName, int type) {
        this.type = type;
        this.categoriesBean = categoriesBean;
        this.templatesNum = templatesNum;
        this.categroyName = categroyName;
    }

    public WaterMarkTemplateWrapper(CategoriesBean.TemplatesBean templatesBean, String categroyName, int type) {
        this.type = type;
        this.templatesBean = templatesBean;
        this.categroyName = categroyName;
    }
}
