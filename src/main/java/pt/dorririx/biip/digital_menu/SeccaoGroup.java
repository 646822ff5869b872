/*
 * Expandable list group that hands a title and SeccaoEmenta.FamiliaEmenta children to
 * ExpandableGroup. It keeps a SeccaoEmenta reference beside them, which stays null until
 * setSeccaoRef is called.
 */
package pt.dorririx.biip.digital_menu;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import pt.dorririx.biip.digital_menu.api.SeccaoEmenta;

public class SeccaoGroup extends ExpandableGroup<SeccaoEmenta.FamiliaEmenta> {

    private SeccaoEmenta seccaoRef;

    SeccaoGroup(String title, List<SeccaoEmenta.FamiliaEmenta> items) {
        super(title, items);
    }

    void setSeccaoRef(SeccaoEmenta seccaoRef) {
        this.seccaoRef = seccaoRef;
    }

    public SeccaoEmenta getSeccaoRef() {
        return seccaoRef;
    }
}
