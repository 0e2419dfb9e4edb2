/*
 * Plain holder for an action name and its input and output property lists. Each setter stores the
 * given reference directly, and each field stays null until it is set.
 */
package app.model2;

public class Action {

	private String name;
	private PropertyList inputs;
	private PropertyList outputs;

	public String getName() {
		return name;
	}

	public PropertyList getInputs() {
		return inputs;
	}

	public PropertyList getOutputs() {
		return outputs;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInputs(PropertyList inputs) {
		this.inputs = inputs;
	}

	public void setOutputs(PropertyList outputs) {
		this.outputs = outputs;
	}
}
