/*
 * Empty abstract type that joins the PermissionService base class with the BooleanListener
 * contract.
 */
package app.base;

import app.model.BooleanListener;

import service.PermissionService;

public abstract class AbstractBase extends PermissionService implements BooleanListener {
}
