/* Stand-in for the platform: a list as its plug-ins see it. */
package kd.bos.list;

import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    Object getFocusRowPkId();

    ListSelectedRowCollection getSelectedRows();

    void clearSelection();

    void refresh();
}
