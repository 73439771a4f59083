/*
 * Callback that receives a PlayerControl and a list of Item results.
 */
package app.control;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

public interface ResultListener {
    void setController(PlayerControl controller);

    void setItems(List<Item> items);
}
