/*
 * Holds up to three optional traces for an edge, each set on its own, and turns the ones that are
 * present into an array.
 */
package trace.edge;

import tracer.model.Trace;
import tracer.model.TraceList;

class Edge {
	Trace source;
	Trace target;
	Trace original;

	// collects the traces that are set, in the order source, original, target
	Trace[] getTraces(){

		// Unset fields are skipped, so the array has zero to three entries; with only source and
		// target set, it has two.
		TraceList traces = new TraceList();
		if (source != null){
			traces.add(source);
		}
		if (original != null){
			traces.add(original);
		}
		if (target != null){
			traces.add(target);
		}
		return traces.toTraceArray();
	}

	public void setSource(Trace source){
		this.source = source;
	}

	public Trace getSource(){
		return source;
	}

	public void setTarget(Trace target){
		this.target = target;
	}

	public Trace getTarget(){
		return target;
	}

	public void setOriginal(Trace original){
		this.original = original;
	}

	public Trace getOriginal(){
		return original;
	}
		@Override
	public String toString(){
		// String concatenation prints any unset trace as "null".
		return "\n" + "edge contains:" + "\n" + "  source trace: "+ source + "\n  original trace: " + original + "\n  target trace: " + target + "\n"; 
	}
}
