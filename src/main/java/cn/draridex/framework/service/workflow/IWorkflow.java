package cn.draridex.framework.service.workflow;

/**
 * 工作流
 */
public interface IWorkflow {

	/** 环节属性名 */
	enum Attr {
		/** 是否归档 */
		GD
	}
}
