/*
 * Contract with setters for the current word and task, plus get/set pairs for min, max and current
 * Integer values.
 */
package daldalio.termupdate;

import daldalio.OrdnettOnlineWorkerTasksEnum;

public interface TermUpdaterStatus {

	void setCurrentWord(String txt);
	
	Integer getStatusMax();
	void setStatusMax(Integer statusMax);
	
	Integer getStatusMin();
	void setStatusMin(Integer statusMin);
	
	Integer getStatusCurrent();
	void setStatusCurrent(Integer statusCurrent);

	public void setCurrentTask(OrdnettOnlineWorkerTasksEnum currentJob);
	
}
