/*
 * submit(JEvent) ignores the event and calls submit(), which does nothing by default.
 */
package pss.core.tools.submit;

public abstract class JSubmit{

	public JSubmit() {
		super();
	}
	
	public void submit() throws Exception{
		
	}
	
	public void submit(JEvent ev) throws Exception{
		this.submit();
	}

}
