/*
 * Base for the DLNA services. init binds the object to a UPnP service and takes the device,
 * runtime and Android context from it. It then loads a service description rendered from a
 * template chosen by the descriptor's serviceName, and lets the subclass seed its state variables.
 * Control actions go by reflection to a class named after the action in a sibling "action"
 * package. Incoming events update a variable and reflectively call a subclass method named "event"
 * plus the variable name. Changes are published by packing the evented variables into the
 * LastChange variable as event XML. init must run first, since nearly every method reads
 * upnpService.
 */
package com.dortenia.mediacenter.core.dlna.service;

import android.content.Context;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.template.TemplateRenderer;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.ServiceStateTable;
import com.dortenia.mediacenter.core.upnp.StateVariable;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.upnp.device.InvalidDescriptionException;
import com.dortenia.mediacenter.core.xml.XmlElement;
import com.dortenia.mediacenter.core.xml.XmlEscaper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AbstractService implements DlnaService {

    /**
     * Static and public, so subclasses and helpers (the AVTransport broadcast receiver uses
     * AVTransport.LOG) log under this class.
     */
    public static final LoggingFacade LOG = LoggerFactory.getLogger(AbstractService.class);


    /**
     * This field and the three below stay null until init runs.
     */
    protected DlnaDevice dlnaDevice;

    protected DlnaRuntime runtime;

    protected Service upnpService;

    protected Context context;


    /**
     * @see DlnaService#init(Service)
     */
    @Override
    public void init(Service service) throws InvalidDescriptionException {
        // The cast needs the service's device to be a DlnaDevice; any other device type gives a
        // ClassCastException here.
        this.dlnaDevice = (DlnaDevice) service.getDevice();
        this.runtime = this.dlnaDevice.getRuntime();
        this.context = runtime.getContext();
        this.upnpService = service;
        String id = service.getDescriptor().getChildValue("serviceName");
        // For example, serviceName "AVTransport" gives
        // ".../config/serviceDescription-AVTransport.ftl"; the template is rendered with a null
        // model.
        String serviceTemplate = "com/dortenia/mediacenter/core/config/serviceDescription-" + id + ".ftl";
        String str = TemplateRenderer.render(serviceTemplate, null);
        // The description must be loaded before initStateVariables, because setStateVariable only
        // finds variables present in the loaded state table and silently skips the rest.
        service.loadDescription(str);
        initStateVariables();
    }

    /**
     * 初始化服务状态变量
     */
    public abstract void initStateVariables();

    /**
     * 设置整型的状态变量
     */
    public void setIntVariable(String name, int value) {
        // Names that are not in the state table are ignored, as in setStateVariable.
        StateVariable sv = upnpService.findStateVariable(name);
        if (sv != null) {
            sv.setIntValue(value);
        }
    }

    /**
     * 收到事件通知时更新对应的状态变量，并调用名为"event"加变量名的方法；变量不存在时将其添加到服务描述中
     */
    public void onEventReceived(String uuid, long seq, String var, String value) {
        LOG.debug("----------- AbstractService Event Received----------------");
        LOG.debug("event notify : uuid = " + uuid + ", seq = " + seq + ", name = " + var + ", value =" + value);
        // An unknown variable is logged together with the names the table does know, and its name
        // is added to the descriptor's XML.
        StateVariable sv = getStateVariable(var);
        if (sv == null) {
            Device ds = upnpService.getDevice();
            LOG.debug("Event with name '" + var
                    + "' has no associated state variable in device service's XML description \n" + "Device: "
                    + ds.getDescription() + " ServiceType: " + upnpService.getServiceType());
            StringBuffer sb = new StringBuffer();
            ServiceStateTable t = upnpService.getStateTable();
            for (int i = 0; i < t.size(); i++) {
                sb.append(t.getVariable(i).getName() + " ");
            }
            LOG.debug("Known variables:\n" + sb.toString());
            LOG.debug("Patch - Manually adding state variable: " + var);
            // The new variable is declared with type "string"; the method returns without storing
            // this event's value or calling any handler.
            addStateVariable(var, "string");
            return;
        }

        // The value is stored before the handler runs, so a handler can read it back through
        // getStateValue.
        sv.setValue(value);

        try {
            Class c = getClass();
            Class[] args = new Class[1];
            args[0] = String.class;
            // getMethod only finds public methods, including inherited ones. For example, var
            // "Volume" looks up a public eventVolume(String).
            Method m = c.getMethod("event" + var, args);
            Object[] pargs = new Object[1];
            pargs[0] = value;
            m.invoke(this, pargs);
        } catch (NoSuchMethodException ex) {
            // A missing handler is the normal case for most variables and is only logged.
            LOG.debug("No event method for stateVar '" + var + "'");
        } catch (IllegalAccessException ex) {
            LOG.debug("event processing exception: " + ex);
        } catch (InvocationTargetException ex) {
            LOG.debug("event processing exception: " + ex);
            LOG.debug("Cause: " + ex.getCause().toString());
            ex.getCause().printStackTrace();
        }
    }

    /**
     * 检查服务端的Action是否定义,并检查是否可以运行
     */
    @Override
    public boolean invokeAction(ControlSession session, ActionMessage message) {
        // Example: for a service in package ...avtransport and action "Play", this loads
        // ...avtransport.action.PlayAction. That class needs a public constructor taking an
        // ActionMessage and must implement ActionRequest.
        String pkg = this.getClass().getPackage().getName() + ".action";
        String cls = pkg + "." + message.getActionName() + "Action";
        boolean ret = false;

        try {
            Class cl = Class.forName(cls);
            Constructor ctor = cl.getConstructor(ActionMessage.class);
            ActionRequest ar = (ActionRequest) ctor.newInstance(message);
            ret = ar.canHandle(session, this);
        } catch (Exception ex) {
            ret = false;
        }

        return ret;
    }

    /**
     * 查询指定服务变量的值，如果存在相应的变量，则返回TRUE并且设置值；如果没有相应的变量，则返回FALSE
     */
    @Override
    public boolean queryStateVariable(StateVariable v) {
        // The caller's object receives the value of this service's variable of the same name; an
        // unknown name leaves it unchanged.
        StateVariable dv = getStateVariable(v.getName());
        if (dv == null) {
            return false;
        }

        v.setValue(dv.getValue());
        return true;
    }

    /**
     * 服务端方法，用于设置状态变量的值
     */
    public void setStateVariable(String name, String value) {
        StateVariable sv = upnpService.findStateVariable(name);
        if (sv != null) {
            sv.setValue(value);
        }
    }

    /**
     * 服务端方法，启动服务
     */
    @Override
    public boolean start() {
        // The default lifecycle does nothing and reports false; subclasses that need setup
        // override start and stop.
        return false;
    }

    /**
     * 服务端方法，有名字和类型添加一个服务状态变量
     */
    public void addStateVariable(String name, String type) {
        // Only the descriptor's XML is changed. If the descriptor has no serviceStateTable
        // element, nothing is added.
        XmlElement serviceStateTableElement = upnpService.getDescriptor().getChild("serviceStateTable");
        if (serviceStateTableElement != null) {
            XmlElement svElement = new XmlElement("stateVariable");
            XmlElement nameElement = new XmlElement("name");
            nameElement.setText(name);
            svElement.addChild(nameElement);
            XmlElement dataTypeElement = new XmlElement("dataType");
            dataTypeElement.setText(type);
            svElement.addChild(dataTypeElement);
            serviceStateTableElement.addChild(svElement);
        }
    }

    /**
     * 服务端方法，停止服务
     */
    @Override
    public boolean stop() {
        return false;
    }

    /**
     * 服务端方法，根据名字获得服务Action
     */
    public ActionMessage getAction(String name) {
        // Returns null before init, where getStateVariable would throw.
        return upnpService == null ? null : upnpService.findAction(name);
    }

    /**
     * 根据状态变量的名字获得状态变量实体
     */
    public StateVariable getStateVariable(String name) {
        return upnpService.findStateVariable(name);
    }

    /**
     * 根据状态变量的名字获得状态变量的值
     */
    public String getStateValue(String name) {
        // The name must exist in the state table; a missing variable gives a NullPointerException
        // here.
        return upnpService.findStateVariable(name).getValue();
    }


    /**
     * 将需要通知的状态变量组装成事件XML并写入lcVar，返回写入的变量个数
     */
    public int sendEventXml(StateVariable lcVar, boolean dumpAll) {
        // Only shown variables go out. Hidden ones and names starting with "A_ARG" are skipped,
        // and the rest are taken only when evented or when dumpAll is set.
        ServiceStateTable stateVariableTable = upnpService.getStateTable();

        int count = stateVariableTable.size();
        StringBuffer sb = null;
        int sentCount = 0;
        for (int i = 0; i < count; i++) {
            StateVariable sv = stateVariableTable.getVariable(i);
            String name = sv.getName();
            if (sv.isHidden()) {
                continue;
            }
            if (!name.startsWith("A_ARG")) {
                if ((sv.isSendEvents() || dumpAll) == true) {
                    if (sentCount == 0) {
                        // The buffer and the Event/InstanceID header are created on the first
                        // match only, so nothing is built when no variable qualifies.
                        sb = new StringBuffer();
                        // LastChange values are in the AVTransport or RenderingControl metadata namespace.
                        sb.append("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/"
                                + (upnpService.getServiceType().indexOf("RenderingControl") >= 0 ? "RCS/" : "AVT/") + "\">\n");
                        sb.append("<InstanceID val=\"0\">\n");
                    }
                    // Example: TransportState "PLAYING" is appended as <TransportState
                    // val="PLAYING"/>, with the value XML-escaped.
                    sb.append("<" + sv.getName() + " val=\"" + XmlEscaper.escape(sv.getValue()) + "\"/>\n");
                    // Each variable sent is marked unmodified.
                    sv.clearModified();
                    sentCount++;
                }
            }

        }
        // When nothing qualified, lcVar is left untouched and 0 is returned.
        if (sentCount != 0) {
            sb.append("</InstanceID>\n");
            sb.append("</Event>");
            lcVar.reset();
            lcVar.setValue(sb.toString());
        }
        return sentCount;
    }

    /**
     * 获得服务描述所对应的设备实例
     */
    public DlnaDevice getDlnaDevice() {
        return dlnaDevice;
    }

    /**
     * 获得DLNA运行时
     */
    public DlnaRuntime getRuntime() {
        return this.runtime;
    }

    /**
     * 获得UPNP服务
     */
    public Service getUpnpService() {
        return upnpService;
    }

    /**
     * 向其他成员发送状态通知
     */
    public void sendLastChange() {
        // Services without a LastChange variable publish nothing. This sends only the evented
        // variables, while sendFullLastChange sends every shown one.
        StateVariable lcVar = getStateVariable("LastChange");
        if (lcVar == null) {
            return;
        }
        sendEventXml(lcVar, false);
    }

    /**
     * 向其他成员发送全部状态通知
     */
    public void sendFullLastChange() {
        StateVariable lcVar = getStateVariable("LastChange");
        if (lcVar == null) {
            return;
        }
        sendEventXml(lcVar, true);
    }

    /**
     * The context taken from the runtime in init; null before.
     */
    public Context getContext() {
        return this.context;
    }
    
}
