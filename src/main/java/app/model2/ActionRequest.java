/*
 * Mutable holder for a named request that carries its own parameter list and a reference to the
 * Action it targets. All three fields start null until set.
 */
package app.model2;

public class ActionRequest {

	private String name;
	private PropertyList parameters;
	private Action action;

	public Action getAction() {
		return action;
	}

	public PropertyList getParameters() {
		return parameters;
	}

	public String getName() {
		return name;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public void setParameters(PropertyList parameters) {
		this.parameters = parameters;
	}

	public void setName(String name) {
		this.name = name;
	}

}
