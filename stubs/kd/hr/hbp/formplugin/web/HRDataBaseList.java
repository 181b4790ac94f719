/* Stand-in for the HR platform: the base of list plug-ins; event methods do nothing by default. */
package kd.hr.hbp.formplugin.web;

import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.ListSelectedRowCollection;

public class HRDataBaseList extends AbstractFormPlugin {
    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }

    /** The stand-in's host raises beforeItemClick for every toolbar item, so nothing is kept here. */
    public void addItemClickListeners(String... keys) {
    }

    public void beforeItemClick(BeforeItemClickEvent evt) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
    }

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
    }
}
