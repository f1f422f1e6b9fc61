/*
 * Empty marker interface that bounds the view type presenters bind to.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.baseconfig;

public interface BaseView {

}
