/*
 * Plain model of one educational resource; EducationalResourcesDB fills all three fields straight
 * from columns, which may be null.
 */
package com.valtazo.RESTLayer.marshalling.model;

public class Educational
{
    private String name;
    private String text;
    private String description;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
