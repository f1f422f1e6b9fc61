/*
 * Adds no members of its own to BaseView.
 */
package soldevo;

import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.baseconfig.BaseView;

public interface SelectPhotosConfig extends BaseView {

}
