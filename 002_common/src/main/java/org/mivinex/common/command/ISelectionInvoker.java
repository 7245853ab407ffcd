/*
 * Lets a view be handed an object, such as a project, to select.
 */
package org.mivinex.common.command;

public interface ISelectionInvoker {

	public void selection(Object object);

}
