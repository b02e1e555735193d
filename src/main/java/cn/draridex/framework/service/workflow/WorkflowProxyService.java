package cn.draridex.framework.service.workflow;

/**
 * 工作流服务的代理
 */
public class WorkflowProxyService implements IWorkflow {
}
